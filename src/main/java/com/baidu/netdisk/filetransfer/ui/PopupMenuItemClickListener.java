/*
 * Handles a tap in the popup list: records the row's view id as the selection, closes the menu,
 * then forwards that view id as the index argument.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.View;
import android.widget.AdapterView;

class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {
    final MyPopupMenu menu;

    PopupMenuItemClickListener(MyPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        menu.selectedId = view.getId();
        menu.dismiss();
        menu.itemClickListener.onSpinnerItemClick(view, id, view.getId());
    }
}
