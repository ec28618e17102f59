/*
 * Handles footer taps on the follow list. Refresh shows the footer's refreshing state and fetches
 * from the server with the flag false; the recommend action is ignored.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;

class FollowListFooterClickListener implements PullDownFooterView.onFooterViewClickListener {

    final FollowListActivity activity;

    FollowListFooterClickListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshClicked() {
        activity.mFooterView.showFooterRefreshing();
        activity.getFollowListFromServer(false);
    }

    @Override
    public void onRecommendClicked() {
        // do nothing.
    }
}
