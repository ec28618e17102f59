/*
 * Keeps the hot-resource page dots in step with the pager. Scroll progress and scroll state
 * changes are ignored.
 */
package com.baidu.netdisk.ui;

import android.support.v4.view.ViewPager;

class ResourceLauncherPageChangeListener implements ViewPager.OnPageChangeListener {

    private final ResourceLauncherActivity activity;

    ResourceLauncherPageChangeListener(ResourceLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pageIndex) {
        // The looping pager's index keeps growing, so it is wrapped by the view count: with 4
        // views, page 9 selects dot 1.
        int newIndex = pageIndex % activity.mHotResourceViewPagerAdapter.getViewCount();
        activity.mHotResourcePageIndexView.selectedIndexView(newIndex);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

}
