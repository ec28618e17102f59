/*
 * Draws a track with a secondary fill and a progress fill over it, all in the middle third of the
 * view's width. The synchronized setters clamp values to 0..mMax and then call refreshProgress.
 * That method redraws on the spot when called on the main thread and otherwise posts a runnable
 * that carries the current values.
 */
package com.baidu.netdisk.plugin.videoplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖直进度条, 自下而上填充; 非主线程的刷新经 RefreshProgressRunnable 投递到主线程
 */
public class VerticalProgressBar extends View {

    private int mMax = 100;
    private int mProgress;
    private int mSecondaryProgress;
    private final Paint mTrackPaint = new Paint();
    private final Paint mSecondaryPaint = new Paint();
    private final Paint mProgressPaint = new Paint();
    /**
     * Spare runnable reused for refreshes from other threads. refreshProgress takes it and sets
     * the field to null, so one instance is never handed out twice.
     */
    RefreshProgressRunnable mRefreshProgressRunnable;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(0xff555555);
        mSecondaryPaint.setColor(0xff888888);
        mProgressPaint.setColor(0xff2f8ee8);
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, and the current progress is lowered to the new max.
        mMax = Math.max(0, max);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        refreshProgress(false);
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    public synchronized void setProgress(int progress) {
        setProgress(progress, false);
    }

    synchronized void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(progress, mMax));
        // An unchanged value skips the redraw, whereas setSecondaryProgress always redraws.
        if (progress != mProgress) {
            mProgress = progress;
            refreshProgress(fromUser);
        }
    }

    public synchronized void setSecondaryProgress(int secondaryProgress) {
        mSecondaryProgress = Math.max(0, Math.min(secondaryProgress, mMax));
        refreshProgress(false);
    }

    private void refreshProgress(boolean fromUser) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doRefreshProgress(mProgress, mSecondaryProgress, fromUser);
        } else {
            RefreshProgressRunnable r = mRefreshProgressRunnable;
            if (r != null) {
                mRefreshProgressRunnable = null;
                r.setArguments(mProgress, mSecondaryProgress, fromUser);
            } else {
                r = new RefreshProgressRunnable(this, mProgress, mSecondaryProgress, fromUser);
            }
            post(r);
        }
    }

    void doRefreshProgress(int progress, int secondaryProgress, boolean fromUser) {
        invalidate();
        onProgressRefresh(progress, fromUser);
    }

    /** 进度刷新后回调, 子类可覆盖 */
    void onProgressRefresh(int progress, boolean fromUser) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int left = getPaddingLeft() + w / 3;
        // For example, a content area 30 px wide puts left at padding + 10 and gives a track 10 px
        // wide; the max call keeps the track at least 1 px wide on very narrow views.
        int right = left + Math.max(1, w / 3);
        int bottom = getPaddingTop() + h;
        canvas.drawRect(left, getPaddingTop(), right, bottom, mTrackPaint);
        // With a max of 0 only the track is drawn, which avoids dividing by zero.
        if (mMax > 0) {
            canvas.drawRect(left, bottom - h * mSecondaryProgress / mMax, right, bottom, mSecondaryPaint);
            // Uses integer math: with h 200, progress 25 and max 100, the fill's top is 50 px
            // above the bottom.
            canvas.drawRect(left, bottom - h * mProgress / mMax, right, bottom, mProgressPaint);
        }
    }
}
