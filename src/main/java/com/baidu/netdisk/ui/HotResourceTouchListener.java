/*
 * Pauses the hot-resource auto-scroll while the user drags the pager and starts it again when the
 * finger lifts.
 */
package com.baidu.netdisk.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

class HotResourceTouchListener implements View.OnTouchListener {

    private final ResourceLauncherActivity activity;
    private final Scroller scroller;
    
    HotResourceTouchListener(ResourceLauncherActivity activity, Scroller scroller) {
        this.activity = activity;
        this.scroller = scroller;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // MOVE stops the loop task and puts in the drag scroller. UP restarts the loop. DOWN and
        // CANCEL change nothing.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            activity.stopHotResourceLoopTask();
            activity.setScrollerForViewPager(scroller);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.startHotResourceLoopTask();
        }
        // Returning false leaves the event unconsumed, so the pager still handles the swipe
        // itself.
        return false;
    }

}
