package com.baidu.netdisk.filetransfer.ui;

import android.view.View;

/**
 * spinner点击操作类
 * 
 */
class FragmentSpinnerClickListener implements MyPopupMenu$ISpinnerWindowClickListener {

    final TransferListFragment fragment;

    FragmentSpinnerClickListener(TransferListFragment transferListFragment) {
        fragment = transferListFragment;
    }

    @Override
    public void onSpinnerItemClick(View v, long id, int position) {
        // Item 0 starts or pauses all tasks, depending on fragment.isPauseAllMode.
        if (position == 0) {
            fragment.onMenuClick(fragment.isPauseAllMode);
        }
        
        // Item 2 enters edit mode only when the shown list has tasks, with the selected count
        // starting at 0. Other items are ignored.
        if (position == 2) {
            if (fragment.getCurrentShowTaskAdapter().getTaskCount() != 0) {
                fragment.mTitleManager.setSelectedCountText(0);
                fragment.getCurrentShowTaskAdapter().setEditMode(true);
                fragment.mTitleManager.setMode(10002);
                fragment.showEditToolsBox();
            }
        }
    }
}
