/*
 * Turns one touch gesture into a series of step callbacks. onDown clears the distance collected so
 * far and the direction. The first scroll fixes the gesture as horizontal or vertical. Each scroll
 * then adds its distance along that axis, and one callback fires per full step. A fling reports
 * its direction only for a horizontal gesture, and it always reports completion. A confirmed
 * single tap is passed on directly.
 */
package com.baidu.netdisk.plugin.videoplayer.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 播放页手势: 横向滑动调进度, 左半屏竖向滑动调亮度, 右半屏竖向滑动调音量, 单击切换控制栏。
 * 每滑过一个步长回调一次。
 */
public class VideoGestureObserve extends GestureDetector.SimpleOnGestureListener {

    public interface GestureReFreshListener {
        void onScrolMoveToUpLeftScreen();

        void onScrollMoveToDownLeftScreen();

        void onScrolMoveToUpRightScreen();

        void onScrollMoveToDownRightScreen();

        void onScrollMoveToLeft();

        void onScrollMoveToRight();

        void onFlingToLeft();

        void onFlingToRight();

        void onGestureComplete();

        void onSingleTapConfirmed();
    }

    private static final int STEP_DP = 20;

    private final GestureReFreshListener mListener;
    /**
     * The step in pixels is STEP_DP times the screen density; for example, density 3 gives 60 px.
     */
    private final float mStep;
    private final int mScreenWidth;
    private float mAccumulated;
    /** 0: 未定, 1: 横向, 2: 竖向 */
    private int mDirection;

    public VideoGestureObserve(Context context, GestureReFreshListener listener) {
        mListener = listener;
        mStep = STEP_DP * context.getResources().getDisplayMetrics().density;
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every new gesture starts with no collected distance and no direction, so nothing carries
        // over from the last gesture.
        mAccumulated = 0;
        mDirection = 0;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mDirection == 0) {
            // The direction is decided once per gesture, from the first scroll. A tie goes to
            // horizontal.
            mDirection = Math.abs(distanceX) >= Math.abs(distanceY) ? 1 : 2;
        }
        // GestureDetector gives the distance as the previous position minus the current one. A
        // positive value therefore means the finger moved left or up.
        mAccumulated += mDirection == 1 ? distanceX : distanceY;
        // Example: with a step of 60 and 130 collected, the loop fires two callbacks and keeps 10
        // for the next scroll. A fast move can fire several callbacks from one event.
        while (Math.abs(mAccumulated) >= mStep) {
            boolean positive = mAccumulated > 0;
            mAccumulated -= positive ? mStep : -mStep;
            if (mDirection == 1) {
                if (positive) {
                    mListener.onScrollMoveToLeft();
                } else {
                    mListener.onScrollMoveToRight();
                }
            } else if (e1 != null && e1.getX() < mScreenWidth / 2) {
                if (positive) {
                    mListener.onScrolMoveToUpLeftScreen();
                } else {
                    mListener.onScrollMoveToDownLeftScreen();
                }
            } else if (positive) {
                mListener.onScrolMoveToUpRightScreen();
            } else {
                mListener.onScrollMoveToDownRightScreen();
            }
        }
        return true;
    }

    /** 横向滑动结束时按已调整的进度跳转 */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling on a vertical gesture gives no direction callback. A negative velocityX means
        // the finger was moving left.
        if (mDirection == 1) {
            if (velocityX < 0) {
                mListener.onFlingToLeft();
            } else {
                mListener.onFlingToRight();
            }
        }
        // onGestureComplete is sent from this class only when a fling is detected.
        mListener.onGestureComplete();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mListener.onSingleTapConfirmed();
        return true;
    }
}
