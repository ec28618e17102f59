/*
 * Routes gestures on the image pager to the activity's position controller, always aiming at the
 * image view currently shown. Scrolls are passed on as pans. Double taps go to the controller
 * along with the isCurrentItemOri flag. A confirmed single tap asks the activity to change its
 * floating view, and flings only log before falling back to the default handling.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.netdisk.util.Logger;

class FeedImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FeedImagePagerActivity activity;

    FeedImageGestureListener(FeedImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Logger.verbose("FeedImagePagerActivity", "onScroll");
        Logger.debug("FeedImagePagerActivity", "onScroll: dx=" + distanceX + " dy=" + distanceY +
            " currentScale:" +
            activity.mPositionController.getScale());
        activity.mPositionController.onScroll(e1, e2, activity.getCurrentImageView());
        // Returning true consumes the scroll, so the detector treats it as handled.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Logger.debug("FeedImagePagerActivity", "onSingleTapConfirmed::显示浮层");
        activity.changeFloatView();
        // Returns false, so the tap is not consumed after the floating view changes.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Logger.verbose("FeedImagePagerActivity", "onFling");
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        Logger.verbose("FeedImagePagerActivity", "onDoubleTap");
        activity.mPositionController.onDoubleTap(activity.getCurrentImageView(), activity.isCurrentItemOri());
        return true;
    }
}
