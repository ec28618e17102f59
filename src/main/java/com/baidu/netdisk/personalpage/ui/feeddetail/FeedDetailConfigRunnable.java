/*
 * Runnable that, when run, calls SafeConfigFacade.reset(); it holds the feed-detail fragment it
 * was created with.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import com.baidu.netdisk.util.config.SafeConfigFacade;

class FeedDetailConfigRunnable implements Runnable {

    final FeedDetailListFragment fragment;

    FeedDetailConfigRunnable(FeedDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SafeConfigFacade.reset();
    }
}
