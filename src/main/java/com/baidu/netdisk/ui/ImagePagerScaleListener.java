/*
 * Feeds pinch gestures to the activity's position controller: each scale step applies the
 * detector's factor to the current image view, and the end of the gesture lets the controller
 * finish the touch.
 */
package com.baidu.netdisk.ui;

import android.view.ScaleGestureDetector;

import com.baidu.netdisk.util.Logger;

class ImagePagerScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ImagePagerActivity activity;

    ImagePagerScaleListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    /**
     * 双指缩放
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Logger.info("ImagePagerActivity", "onScale");

        // getScaleFactor is relative to the previous event, so 1.05 enlarges by five percent from
        // the last step, not from the gesture start.
        float scale = detector.getScaleFactor();
        Logger.debug("ImagePagerActivity", "onScale scale:" + scale);
        activity.mPositionController.applyZoom(scale, activity.getCurrentImageView());

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Logger.info("ImagePagerActivity", "onScaleEnd");
        activity.mPositionController.onTouchEnd(activity.getCurrentImageView());
    }


}
