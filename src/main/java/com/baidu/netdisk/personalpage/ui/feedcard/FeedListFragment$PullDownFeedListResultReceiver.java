/*
 * Applies the first page of a pull-down refresh of the feed. Once the activity is confirmed alive,
 * mIsRefreshing is cleared. On code 1, the parent activity's update mark is cleared and a non-null
 * list advances mCurrentPage. A non-empty list then hides the guide, counts new feeds, shows an
 * animated or timed tip and picks the footer by page size, while an empty one brings the guide
 * back. Failures show a toast and reset both the header and the footer.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * Handles the first page of a pull-down refresh.
 */
class FeedListFragment$PullDownFeedListResultReceiver extends android.os.ResultReceiver {

    final FeedListFragment feedListFragment;

    FeedListFragment$PullDownFeedListResultReceiver(FeedListFragment feedListFragment, android.os.Handler handler) {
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
        // Cleared on every result, success or failure, once the activity is still alive.
        this.feedListFragment.mIsRefreshing = false;
        switch (resultCode) {
            case 1:
                android.app.Activity activity = this.feedListFragment.getActivity();
                // getParent is non-null only when this activity is hosted inside another. That
                // host is cast to MainActivity, and its clearUpdate is called on a successful
                // refresh.
                if (null != activity && null != activity.getParent()) {
                    ((com.baidu.netdisk.ui.MainActivity) activity.getParent()).clearUpdate();
                }
                ArrayList<Feed> feedList =
                        resultData.getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT");
                // A null list on code 1 skips the whole block below, including onRefreshComplete.
                if (feedList != null) {
                    // The size drives both the guide decision and the full-page test against 25.
                    int feedListLength = feedList.size();
                    // Advanced for any non-null list, even an empty one, so the next pull-up asks
                    // from offset 25.
                    this.feedListFragment.mCurrentPage++;
                    if (feedListLength > 0) {
                        this.feedListFragment.disapearGuideView();
                        // Must run before onLoadFinished swaps in the new rows, because it
                        // compares against the cached top feed.
                        int displayFeedCount = this.feedListFragment.getDynamicFeedListNewCount
                                (feedList);
                        // A positive count is formatted into the tip, so 3 new feeds give the
                        // count tip with 3. Zero or less picks the no-new-data tip.
                        String tip = displayFeedCount > 0 ? this.feedListFragment.getResources()
                                .getString(R.string
                                        .personalpage_pulldown_complete_tips, displayFeedCount) : this
                                .feedListFragment.getResources().getString(R.string
                                .personalpage_pulldown_complete_tips_no_new_data);
                        this.feedListFragment.mTipsView.setVisibility(android.view.View.VISIBLE);
                        this.feedListFragment.mTipsView.setText(tip);
                        android.view.animation.Animation tipAnim = android.view.animation
                                .AnimationUtils.loadAnimation(this.feedListFragment.getContext(), R
                                .anim.anim_tips);
                        this.feedListFragment.mTipsView.setAnimation(tipAnim);
                        AnonymousFeedTipsAnimationListener animationListener =
                                new AnonymousFeedTipsAnimationListener(this.feedListFragment);

                        // The listener is attached before startNow, so the end callback reaches
                        // AnonymousFeedTipsAnimationListener, which hides the tip.
                        if (null != tipAnim) {
                            tipAnim.setAnimationListener(animationListener);
                            tipAnim.startNow();
                        } else {
                            // Without an animation, the tip is hidden by a delayed runnable after
                            // 4000 ms.
                            android.os.Handler hidenHandler = new android.os.Handler();
                            hidenHandler.postDelayed(new TipsHideRunnable(this), 4000);
                        }

                        // 25 matches PAGE_SIZE. A full page offers "load more", and a shorter one
                        // means the feed is exhausted.
                        if (feedListLength == 25) {
                            // For example, 25 rows give the refresh-more footer and 24 rows give
                            // the add-follow footer.
                            this.feedListFragment.mFooterView.showFooterRefreshMore();
                        } else {
                            this.feedListFragment.mFooterView.showFooterAddFollow();
                        }
                    } else {
                        // An empty first page means nothing to show, so the follow guide replaces
                        // the list.
                        this.feedListFragment.showGuideView();
                    }
                    // True marks a successful refresh for the header. The failure branch below
                    // passes false.
                    this.feedListFragment.mFeedListView.onRefreshComplete(true);
                }
                break;
            default:
                // Network failures and other failures get different toasts. The footer is reset so
                // the user can try again.
                if (PersonalPageServiceLauncher.hasNetworkError(resultData)) {
                    ToastUtils.showAppToast(R.string.network_exception_message);
                } else {
                    ToastUtils.showAppToast(R.string.personalpage_get_dynamic_list_failed);
                }
                this.feedListFragment.mFeedListView.onRefreshComplete(false);
                this.feedListFragment.mFooterView.showFooterRefreshMore();
                break;
        }
    }
}
