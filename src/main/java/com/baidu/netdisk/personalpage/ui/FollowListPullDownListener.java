/*
 * Pulling the follow list down fetches it from the server again with the flag true; the pull
 * widget's rank and search callbacks are ignored.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.ui.widget.PullWidgetListView$IOnPullDownListener;

class FollowListPullDownListener implements PullWidgetListView$IOnPullDownListener {

    final FollowListActivity activity;

    FollowListPullDownListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRank() {
        // do nothing.
    }

    @Override
    public void onRefresh() {
        activity.getFollowListFromServer(true);
    }

    @Override
    public void onSearch() {
        // do nothing.
    }
}
