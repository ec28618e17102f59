/*
 * Footer callbacks for FeedListFragment's PullDownFooterView: the refresh button loads more feeds
 * through handlePullUpRefresh, and the recommend button logs a statistics event and opens
 * HotUserActivity.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Intent;

import com.baidu.netdisk.personalpage.ui.HotUserActivity;
import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.Logger;

class FeedListFooterClickListener implements PullDownFooterView.onFooterViewClickListener {
    final FeedListFragment fragment;

    FeedListFooterClickListener(FeedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshClicked() {// 加载更多
        Logger.debug("FeedListFragment", "onRefreshClicked");
        // Unlike FeedListPullListener.onPullUp, this path does not check whether the footer is
        // already refreshing.
        fragment.handlePullUpRefresh();
    }

    @Override
    public void onRecommendClicked() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_Follow_Bottom_Click");
        Intent intent = new Intent(fragment.getContext(), HotUserActivity.class);
        fragment.startActivity(intent);
    }
}
