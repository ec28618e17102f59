/*
 * Feeds pinch gestures on the image pager into the activity's position controller for the image
 * currently shown. Each scale step applies the detector's incremental factor as zoom, and the end
 * of the gesture calls onTouchEnd on the controller.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.ScaleGestureDetector;

import com.baidu.netdisk.util.Logger;

class FeedImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final FeedImagePagerActivity activity;

    FeedImageScaleListener(FeedImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        Logger.verbose("FeedImagePagerActivity", "onScale");
        float scale = scaleGestureDetector.getScaleFactor();
        Logger.debug("FeedImagePagerActivity", "onScale scale:" + scale);
        activity.mPositionController.applyZoom(scale, activity.getCurrentImageView());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true is needed for the detector to go on to deliver onScale and onScaleEnd for
        // this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        Logger.verbose("FeedImagePagerActivity", "onScaleEnd");
        activity.mPositionController.onTouchEnd(activity.getCurrentImageView());
    }
}
