/*
 * Dispatches a click on a popup menu row: the row's Integer tag gives its position, a sub menu
 * stored at that position is shown first, then the menu's item listener, if set, receives the
 * position.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

class PopupMenuItemClickListener implements View.OnClickListener {
    final PopupMenu menu;

    PopupMenuItemClickListener(final PopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(final View v) {
        final int position = (Integer) v.getTag();

        // sub menu first
        if (menu.subMenus != null) {
            final SubPopupMenu popupSubMenu = menu.subMenus.get(position);
            if (popupSubMenu != null) {
                popupSubMenu.show();
            }
        }

        if (menu.mOnItemClickListener != null) {
            menu.mOnItemClickListener.onItemClick(position);
        }
    }
}
