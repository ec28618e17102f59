/*
 * Fills the feed list for the anonymous case. The fragment's activity is checked first. If it is
 * still alive, the pull-to-refresh header is stopped. On code 1 with a non-empty list, a tip with
 * the feed count is animated in, and a new FeedListAdapter built over the returned list replaces
 * the current one. AnonymousFeedTipsAnimationListener hides the tip once its animation ends.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 载入匿名用户的动态列表信息
 */
class FeedListFragment$AnonymousFeedListResultReceiver extends android.os.ResultReceiver {

    /**
     * The fragment that gets the anonymous feed list.
     */
    final FeedListFragment feedListFragment;

    FeedListFragment$AnonymousFeedListResultReceiver(FeedListFragment feedListFragment, android.os.Handler handler) {
        super(handler);
        this.feedListFragment = feedListFragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, android.os.Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Results can arrive after the activity is gone. Touching views then is skipped.
        if (null == this.feedListFragment || null == this.feedListFragment.getActivity()
                || this.feedListFragment.getActivity().isFinishing()) {
            return;
        }
        // Runs for every result code, so the header never stays spinning. False is passed here,
        // while the pull-down receiver passes true on success.
        this.feedListFragment.mFeedListView.onRefreshComplete(false);
        switch (resultCode) {
            // Code 1 carries the hot-user feeds. An empty or missing list changes nothing beyond
            // ending the header spinner.
            case 1:
                ArrayList<Feed> resultFeed =
                        resultData.getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT");
                if (resultFeed != null && !resultFeed.isEmpty()) {
                    // The tip reports the full size of this list, with no comparison against
                    // earlier feeds. For example, 12 returned feeds format the tip with 12.
                    int displayFeedCount = resultFeed.size();
                    this.feedListFragment.mTipsView.setVisibility(android.view.View.VISIBLE);
                    this.feedListFragment.mTipsView.setText(this.feedListFragment.getResources()
                            .getString(R.string
                                    .personalpage_pulldown_complete_tips, displayFeedCount));
                    android.view.animation.Animation tipAnim = android.view.animation
                            .AnimationUtils.loadAnimation(this.feedListFragment.getContext(), R
                            .anim.anim_tips);
                    this.feedListFragment.mTipsView.setAnimation(tipAnim);
                    AnonymousFeedTipsAnimationListener animationListener =
                            new AnonymousFeedTipsAnimationListener(this.feedListFragment);

                    if (null != tipAnim) {
                        tipAnim.startNow();
                        tipAnim.setAnimationListener(animationListener);
                    }
                    // The anonymous list is shown from this in-memory list through a new adapter,
                    // not from the loader.
                    this.feedListFragment.mFeedListAdapter = new FeedListAdapter
                            (this.feedListFragment, this.feedListFragment.getActivity
                                    (), resultFeed);
                    // Setting a new adapter drops any rows the list view showed before.
                    this.feedListFragment.mFeedListView.setAdapter(this.feedListFragment.mFeedListAdapter);
                }
                break;
            // Code 2 switches to the network-unavailable panel.
            case 2:
                // Codes other than 1 and 2 leave the view as it was after the header stops.
                this.feedListFragment.showNetworkInavailableView();
                break;
            default:
                break;
        }
    }
}
