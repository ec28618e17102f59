/*
 * Runs on the UI thread to replace the pager's image list with newly loaded previews and redraw
 * the pager. The items are copied into a new ArrayList before the adapter gets them.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.util.openfile.ImagePreviewBean;

import java.util.ArrayList;
import java.util.List;

class FeedImageAdapterUpdater implements Runnable {

    final FeedImagePreviewLoadListener listener;
    final List items;

    FeedImageAdapterUpdater(FeedImagePreviewLoadListener listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run() {
        // Reaches the pager through the load listener's page listener and its activity. The cast
        // needs the pager to hold a FeedImagePagerAdapter.
        FeedImagePagerAdapter pagerAdapter = (FeedImagePagerAdapter) listener.pageListener.activity.mPager.getAdapter();
        pagerAdapter.setImages(new ArrayList<ImagePreviewBean>(items));
        pagerAdapter.notifyDataSetChanged();
    }
}
