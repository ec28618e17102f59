/*
 * On confirm, unchecks and deselects every listed position, then starts the move on what remains
 * selected. Cancel leaves the selection intact.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

import java.util.HashSet;

class MoveConfirmDialogListener implements DialogCtrListener {

    final MyNetdiskActivity activity;
    final HashSet<Integer> positions;

    MoveConfirmDialogListener(MyNetdiskActivity activity, HashSet<Integer> positions) {
        this.activity = activity;
        this.positions = positions;
    }

    @Override
    public void onConfirm() {
        // Adapter positions exclude header views, but the list's checked state counts them. For
        // example, with one header, position 3 is list row 4.
        final int offset = activity.mViewModeSwitcher.getHeaderViewsCount();
        for (Integer i : positions) {
            final int p = i;
            activity.mViewModeSwitcher.clearCurrentItemChecked(p + offset);
            activity.selectedItemPositions.remove(Integer.valueOf(p));
            activity.selectedItems.remove(p);
            // The edit view is refreshed after each removal, not just once at the end.
            activity.updateEditView();
        }
        activity.onButtonMove();
    }

    @Override
    public void onCancel() {

    }
}
