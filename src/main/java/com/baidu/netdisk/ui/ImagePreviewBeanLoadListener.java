/*
 * Bridges the bean loader's callback to the pager: loaded beans are wrapped in a task and posted
 * to the activity's UI thread, where Android requires adapter changes to happen.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.util.openfile.BaseImagePreviewBeanLoader;
import com.baidu.netdisk.util.openfile.ImagePreviewBean;

import java.util.List;

class ImagePreviewBeanLoadListener implements BaseImagePreviewBeanLoader.ImagePreviewBeanLoaderListener {
    final ImagePagerPageListener pageListener;

    ImagePreviewBeanLoadListener(ImagePagerPageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onImagesLoaded(int offset, List<ImagePreviewBean> beans) {
        Runnable r = new AdapterRefreshTask(this, beans);
        pageListener.activity.runOnUiThread(r);
    }
}
