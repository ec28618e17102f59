/*
 * Applies the sort picked in the popup, then highlights the rule read back from BackupPreferences
 * rather than the tapped index.
 */
package com.baidu.netdisk.ui;

import android.view.View;

import com.baidu.netdisk.util.BackupPreferences;

class SortPopupItemClickListener implements MyPopupMenu$IPopupwindowItemClickListener {

    final MyNetdiskActivity activity;

    SortPopupItemClickListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupwindowItemClicked(View view, long id, int index) {
        activity.handleSortChoice(index);
        activity.mSortPopupWindow.setSelectedIndex(BackupPreferences.getSortRule());
    }
}
