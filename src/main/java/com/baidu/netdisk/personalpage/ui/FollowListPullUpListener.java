/*
 * Pulling up on the follow list loads from the server with the flag false, and pull-down is
 * ignored.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.ui.widget.PullWidgetListView$IPullListener;

class FollowListPullUpListener implements PullWidgetListView$IPullListener {

    final FollowListActivity activity;

    FollowListPullUpListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullUp() {
        // Skipped while the footer already shows refreshing, so repeated pulls do not stack
        // requests.
        if (!activity.mFooterView.isRefreshing()) {
            activity.mFooterView.showFooterRefreshing();
            activity.getFollowListFromServer(false);
        }
    }

    @Override
    public void onPullDown() {
        // do nothing.
    }
}
