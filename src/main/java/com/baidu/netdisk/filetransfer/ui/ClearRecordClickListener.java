/*
 * Shows a confirmation dialog for clearing records when the popup menu reports item 4; confirming
 * goes through ClearRecordDialogListener to the fragment's presenter.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.View;

import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.xcloud.netdisk.R;

class ClearRecordClickListener implements MyPopupMenu$ISpinnerWindowClickListener {
    final OfflineListFragment fragment;

    ClearRecordClickListener(OfflineListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * When called by PopupMenuItemClickListener, index is the clicked row's view id, which
     * TypeListAdapter sets from the menu item id, so 4 is an item id, not a list position.
     */
    @Override
    public void onSpinnerItemClick(final View view,
                  final long id,
                  final int index) {
        // clear record item
        if (index == 4) {
            CommonDialogHelper helper = new CommonDialogHelper();

            helper.showResDialog(fragment.getActivity(),
                    R.string.clear_record,
                    R.string.make_sure_clear_record,
                    R.string.clear,
                    R.string.cancel);
            helper.setListener(new ClearRecordDialogListener(this));
        }
    }
}
