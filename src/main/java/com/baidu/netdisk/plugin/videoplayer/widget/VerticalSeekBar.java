/*
 * A vertical seek bar driven by touch, where the finger's height between the bottom and top
 * padding becomes the progress value. A DOWN event reports start to the listener, every event
 * moves the progress through trackTouch, and UP or CANCEL reports stop after the last move. Each
 * progress change reaches the listener through the onProgressRefresh override, after the base
 * class has handled it.
 */
package com.baidu.netdisk.plugin.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可拖动的竖直进度条, 顶部为最大值
 */
public class VerticalSeekBar extends VerticalProgressBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    void onProgressRefresh(int progress, boolean fromUser) {
        super.onProgressRefresh(progress, fromUser);
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it does not consume the touch and calls no listener.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // Start is reported before the first progress update, so a listener sees start
                // before any change made by the user.
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release position is applied before stop, so the final value is already set
                // when onStopTrackingTouch runs.
                trackTouch(event);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture, including MOVE and UP,
        // coming to this view.
        return true;
    }

    private void trackTouch(MotionEvent event) {
        // If the padding fills the view, this is zero or less and the touch is ignored, which also
        // avoids dividing by zero below.
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        if (available <= 0) {
            return;
        }
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        // Example: height 200 with padding 10 at top and bottom gives available 180; a touch at
        // y=100 gives fromBottom 90, scale 0.5 and, with max 100, progress 50. Touches above the
        // top clamp to max and touches below the bottom clamp to 0.
        float scale = Math.max(0f, Math.min(1f, fromBottom / available));
        setProgress(Math.round(scale * getMax()), true);
    }
}
