/*
 * Pull gestures on the feed list: pulling up loads more feeds, and pulling down asks the fragment
 * to refresh the list with new data.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.PullWidgetListView$IPullListener;

class FeedListPullListener implements PullWidgetListView$IPullListener{
    final FeedListFragment fragment;

    FeedListPullListener(FeedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullUp() {
        // Skips the load while the footer is already refreshing, so repeated pull-ups don't start
        // overlapping load-more requests.
        if (!fragment.mFooterView.isRefreshing()) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_Pull_Down_Click");
            fragment.handlePullUpRefresh();//加载更多
        }
    }

    @Override
    public void onPullDown() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_Pull_Up_Click");
        fragment.refreshFeedList(true);//请求新的数据
    }
}
