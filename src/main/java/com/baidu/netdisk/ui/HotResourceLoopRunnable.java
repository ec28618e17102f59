/*
 * Moves the hot-resource pager on by one animated page on each run, then posts the activity's loop
 * task again 3500 ms later.
 */
package com.baidu.netdisk.ui;

class HotResourceLoopRunnable implements Runnable {
    
    private final ResourceLauncherActivity activity;
    private final FixedDurationScroller scroller;
    
    HotResourceLoopRunnable(ResourceLauncherActivity activity, FixedDurationScroller scroller) {
        this.activity = activity;
        this.scroller = scroller;
    }

    @Override
    public void run() {
        // The loop's scroller has to be set again here because the touch listener puts its own
        // scroller in during drags.
        activity.setScrollerForViewPager(scroller);
        activity.mHotResourceViewPager.setCurrentItem(
                activity.mHotResourceViewPager.getCurrentItem() + 1, true);
        activity.mHandler.postDelayed(activity.mHotResourceLoopTask, 3500);
    }

}
