/*
 * Handles pull-up pages fetched by page offset. An empty reply resets the request parameters and
 * at once requests again with mBefore, which hands over to anchor paging. A full page of 25 shows
 * refresh-more and raises mCurrentPage, and a shorter page shows the add-follow footer. Replies
 * that arrive after the activity is gone or finishing are dropped.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import com.baidu.netdisk.personalpage.network.model.Feed;

import java.util.ArrayList;

/**
 * Pull up时获取关注用户动态信息列表的回调函数
 */
class FeedListFragment$PullUpFeedListResultReceiver extends android.os.ResultReceiver {
    /**
     * Handles pull-up pages requested by offset, with no before anchor.
     */
    final FeedListFragment feedListFragment;

    FeedListFragment$PullUpFeedListResultReceiver(FeedListFragment feedListFragment, android.os.Handler handler) {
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
                // A null list on code 1 leaves the footer untouched.
                if (feedList != null) {
                    // Sizes of zero and below both take the retry path.
                    int feedLength = feedList.size();
                    // An empty page by offset switches to anchor paging from the oldest cached
                    // feed and asks again at once.
                    if (feedLength <= 0) {
                        // 表明使用新的before参数请求动态列表（pull-to-refresh）
                        this.feedListFragment.resetGetDynamicFeedListRequestParam();
                        // The retry is sent from within this callback, and the footer keeps its
                        // prior state until the anchored reply arrives.
                        this.feedListFragment.getDynamicFeedListFromServerWithPullUp
                                (this.feedListFragment.mBefore);
                    } else {
                        // 若请求到的条目数等于页的大小，则显示“加载更多”
                        if (feedLength == 25) {
                            this.feedListFragment.mFooterView.showFooterRefreshMore();
                            // The page only advances on a full page. A short page leaves it, so
                            // the footer offers following more users.
                            this.feedListFragment.mCurrentPage++;
                        } else {
                            // 若请求到的条目数不等于页的大小，则显示“添加关注”
                            this.feedListFragment.mFooterView.showFooterAddFollow();
                        }
                    }
                }
                break;
            default:
                // Any failure resets the footer to "load more" so the user can retry.
                this.feedListFragment.mFooterView.showFooterRefreshMore();
                break;
        }
    }
}
