/*
 * Runnable that calls SafeConfigFacade.reset() when run, so the reset can be deferred by
 * scheduling it; it holds a FeedFileItemView reference.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import com.baidu.netdisk.util.config.SafeConfigFacade;

class FeedFileItemViewRunnable implements Runnable {
    final FeedFileItemView itemView;

    FeedFileItemViewRunnable(FeedFileItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void run() {
        SafeConfigFacade.reset();
    }
}
