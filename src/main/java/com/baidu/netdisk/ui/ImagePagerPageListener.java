/*
 * Reacts to pager page changes: any scroll hides the image tools, and selecting a page counts two
 * statistics events, refreshes the title and feed content, asks the bean loader for images around
 * the new position and recomputes the neighbor indexes.
 */
package com.baidu.netdisk.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.Logger;

class ImagePagerPageListener implements ViewPager.OnPageChangeListener {
    final ImagePagerActivity activity;

    ImagePagerPageListener(ImagePagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        activity.mImageTools.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(final int position) {
        NetdiskStatisticsLog.increaseCount("DTImagePreview");
        NetdiskStatisticsLog.increaseCount("open_image_file");

        activity.initPageTitle(position);
        activity.updateFeedContent();

        // The loader may be absent; when present its results come back through a listener that
        // posts the new list to the adapter on the UI thread.
        if (activity.imagePreviewBeanLoader != null)
            activity.imagePreviewBeanLoader.loadImages(position, new ImagePreviewBeanLoadListener(this));

        activity.resetNeighbor(); // 计算两边临近图片的显示索引号
        Logger.debug("ImagePagerActivity",
                "onPageSelected position:" + position + " currentItem:"
                        + activity.mPager.getCurrentItem());
    }
}
