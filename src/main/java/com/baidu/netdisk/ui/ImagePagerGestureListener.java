/*
 * Translates gestures on the current preview page into calls on the activity's position
 * controller: scrolls pan the current image view, double taps are passed along with whether the
 * current item is the original image, and a confirmed single tap shows or hides the floating
 * controls. Flings only log and fall through to the default handling.
 */
package com.baidu.netdisk.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.netdisk.util.Logger;

class ImagePagerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ImagePagerActivity activity;

    ImagePagerGestureListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    /**
     * 手指移动到视图,滚动变化
     *
     * @param e1
     *            第一个Touch事件
     * @param e2
     *            第二个Touch事件
     * @param dx
     *            移动的x方向的距离
     * @param dy
     *            移动的y方向的距离
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        Logger.info("ImagePagerActivity","onScroll");
        Logger.debug("ImagePagerActivity","onScroll: dx=" + dx + " dy="
                + dy + " currentScale:" + activity.mPositionController.getScale());
        activity.mPositionController.onScroll(e1, e2, activity.getCurrentImageView());
        // Returning true marks the scroll as consumed.
        return true;
    }

    /**
     * 确定的单击
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Logger.debug("ImagePagerActivity","onSingleTapConfirmed::显示浮层");
        activity.changeFloatView();
        // Returns false, leaving the tap unconsumed after the overlay toggle.
        return false;
    }

    /**
     * 快速滑动事件
     *
     * @param e1
     *            第一个Touch事件
     * @param e2
     *            第二个Touch事件
     * @param velocityX
     *            x轴的速度
     * @param velocityY
     *            y轴的速度
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        Logger.info("ImagePagerActivity","onFling");
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * 双击事件
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Logger.info("ImagePagerActivity","onDoubleTap");

        // Passes the current image view together with whether the current item is the original
        // image.
        activity.mPositionController.onDoubleTap(activity.getCurrentImageView(), activity.isCurrentItemOri());
        return true;
    }
}
