/*
 * Handles pull-up pages fetched with the mBefore anchor. A full page of 25 offers more and
 * advances mCurrentPage, and a short page ends paging with the add-follow footer. An empty page
 * either ends paging when mCurrentPage is 0, or resets the request parameters and asks again with
 * mBefore. Failures put the refresh-more footer back.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import com.baidu.netdisk.personalpage.network.model.Feed;

import java.util.ArrayList;

/**
 * Handles pull-up pages requested with a before anchor.
 */
class FeedListFragment$PullUpBeforeFeedListResultReceiver extends android.os.ResultReceiver {

    final FeedListFragment feedListFragment;

    FeedListFragment$PullUpBeforeFeedListResultReceiver(FeedListFragment feedListFragment, android.os.Handler handler) {
        super(handler);
        this.feedListFragment = feedListFragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, android.os.Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (null == this.feedListFragment || null == this.feedListFragment.getActivity() || this
                .feedListFragment.getActivity().isFinishing()) {
            return;
        }
        switch (resultCode) {
            case 1:
                ArrayList<Feed> feedList =
                        resultData.getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT");
                if (feedList != null) {
                    int feedLength = feedList.size();
                    if (feedLength <= 0) {
                        // An empty first page after the anchor means nothing older exists. An
                        // empty later page re-anchors at the current oldest row and restarts the
                        // page count.
                        if (this.feedListFragment.mCurrentPage == 0) {
                            this.feedListFragment.mFooterView.showFooterAddFollow();
                        } else {
                            // 使用新的before参数请求动态列表
                            this.feedListFragment.resetGetDynamicFeedListRequestParam();
                            // mBefore is read after the reset, so the request uses whatever value
                            // the reset left in it.
                            this.feedListFragment.getDynamicFeedListFromServerWithPullUp
                                    (this.feedListFragment.mBefore);
                        }
                    } else {
                        // 若请求到的条目数等于页的大小，则显示“加载更多”
                        if (feedLength == 25) {
                            this.feedListFragment.mFooterView.showFooterRefreshMore();
                            // The page only advances on a full page of 25. A shorter page ends
                            // paging with the add-follow footer.
                            this.feedListFragment.mCurrentPage++;
                        } else {
                            // 若请求到的条目数不等于页的大小，则显示“添加关注”
                            this.feedListFragment.mFooterView.showFooterAddFollow();
                        }
                    }
                }
                break;
            default:
                // Codes other than 1 get no toast here; only the footer is reset.
                this.feedListFragment.mFooterView.showFooterRefreshMore();
                break;
        }
    }
}
