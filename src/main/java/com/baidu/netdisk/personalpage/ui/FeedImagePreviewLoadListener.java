/*
 * Returns loaded previews to the UI. It posts a FeedImageAdapterUpdater through runOnUiThread, so
 * the pager adapter is changed on the UI thread; the int argument is not used.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.util.openfile.BaseImagePreviewBeanLoader;
import com.baidu.netdisk.util.openfile.ImagePreviewBean;

import java.util.List;

class FeedImagePreviewLoadListener implements BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener {

    final FeedImagePageChangeListener pageListener;

    FeedImagePreviewLoadListener(FeedImagePageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onImagesLoaded(int i, List<ImagePreviewBean> imageBeans) {
        pageListener.activity.runOnUiThread(new FeedImageAdapterUpdater(this, imageBeans));
    }
}
