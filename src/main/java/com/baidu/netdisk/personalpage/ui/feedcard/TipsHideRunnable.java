/*
 * Runnable that hides the feed list fragment's tips view by setting it GONE; it reaches the
 * fragment through the PullDownFeedListResultReceiver it was given.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.view.View;

class TipsHideRunnable implements Runnable {
    final FeedListFragment$PullDownFeedListResultReceiver fragmentRef;

    TipsHideRunnable(FeedListFragment$PullDownFeedListResultReceiver fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    @Override
    public void run() {
        fragmentRef.feedListFragment.mTipsView.setVisibility(View.GONE);
    }
}
