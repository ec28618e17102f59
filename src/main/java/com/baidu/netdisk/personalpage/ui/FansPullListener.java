/*
 * Pull listener for the fans list that loads more fans on pull-up by calling
 * getFansListFromServer(false); pull-down does nothing.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.ui.widget.PullWidgetListView$IPullListener;

class FansPullListener implements PullWidgetListView$IPullListener{
    final FansListActivity activity;

    FansPullListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDown() {

    }

    @Override
    public void onPullUp() {
        // The isRefreshing check keeps repeated pull-up events from starting a second fetch while
        // the footer already shows one in progress.
        if (!activity.mFooterView.isRefreshing()) {
            activity.mFooterView.showFooterRefreshing();
            activity.getFansListFromServer(false);
        }
    }
}
