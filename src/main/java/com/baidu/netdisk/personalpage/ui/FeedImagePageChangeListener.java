/*
 * Reacts when the image pager settles on a page. It counts the preview in statistics, updates the
 * title, asks the activity's preview loader for images at that position, and resets the
 * neighbouring pages. Loaded images come back through a FeedImagePreviewLoadListener that holds
 * this listener, which is how they reach the pager adapter.
 */
package com.baidu.netdisk.personalpage.ui;

import android.support.v4.view.ViewPager;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.Logger;

class FeedImagePageChangeListener implements ViewPager.OnPageChangeListener {

    final FeedImagePagerActivity activity;

    FeedImagePageChangeListener(FeedImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        NetdiskStatisticsLog.increaseCount("DTImagePreview");
        NetdiskStatisticsLog.increaseCount("open_image_file");
        NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Preview_Click", "statistic.jpg");
        activity.initPageTitle(position);
        // With no loader, no images are requested and the adapter keeps its current list.
        if (activity.imagePreviewBeanLoader != null) {
            activity.imagePreviewBeanLoader.loadImages(position, new FeedImagePreviewLoadListener(this));
        }
        activity.resetNeighbor();
        Logger.d("FeedImagePagerActivity", "onPageSelected position:" + position + " currentItem:" + activity.mPager.getCurrentItem());
    }
}
