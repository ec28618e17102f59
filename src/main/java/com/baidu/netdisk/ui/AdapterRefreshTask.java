/*
 * Pushes a newly loaded list of preview items into the image pager on the UI thread and redraws
 * it.
 */
package com.baidu.netdisk.ui;

import java.util.ArrayList;
import java.util.List;

class AdapterRefreshTask implements Runnable {
    final ImagePreviewBeanLoadListener listener;
    final List items;

    AdapterRefreshTask(ImagePreviewBeanLoadListener listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run() {
        ImagePagerAdapter adapter = (ImagePagerAdapter) listener.pageListener.activity.mPager.getAdapter();
        // A copy is stored, so later edits to the loader's list do not change the adapter's data.
        adapter.setBeans(new ArrayList(items));
        adapter.notifyDataSetChanged();
    }
}
