/*
 * Custom view that draws an arc whose sweep grows with a clamped progress value. The constructor
 * reads max, fill, stroke width, colour and inset from the CircleProgressBar styleable into a
 * PullDownRingPaint. onSizeChanged hands the view size to that paint so it can set its bounds, and
 * onDraw sweeps from the paint's startAngle.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.xcloud.netdisk.StyleableIds;

/**
 * 下拉刷新时随下拉距离增长的圆形进度
 */
public class PullDownCircleProgressBar extends View {

    private final PullDownRingPaint mRingPaint;
    /**
     * Read from the max attribute with a default of 100; it also bounds the value setMainProgress
     * accepts.
     */
    private int mMax = 100;
    private int mMainProgress;

    public PullDownCircleProgressBar(Context context) {
        this(context, null);
    }

    public PullDownCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint = new PullDownRingPaint(this);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleProgressBar);
        mMax = a.getInteger(StyleableIds.CircleProgressBar_max, mMax);
        mRingPaint.setFilled(a.getBoolean(StyleableIds.CircleProgressBar_fill, true));
        mRingPaint.strokeWidth = a.getDimensionPixelSize(StyleableIds.CircleProgressBar_Paint_Width, 0);
        mRingPaint.setStrokeWidth(mRingPaint.strokeWidth);
        mRingPaint.setColor(a.getColor(StyleableIds.CircleProgressBar_Paint_Color, mRingPaint.color));
        mRingPaint.inset = a.getDimensionPixelSize(StyleableIds.CircleProgressBar_Inside_Interval, 0);
        a.recycle();
    }

    /**
     * 设置进度，超出max时按max绘制
     */
    public void setMainProgress(int progress) {
        // Clamped to 0..mMax, so with a max of 100 a value of 150 draws a full circle and -5 draws
        // nothing.
        mMainProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRingPaint.setBounds(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, progress 25 out of a max of 100 gives a sweep of 90 degrees.
        float sweep = 360f * mMainProgress / mMax;
        canvas.drawArc(mRingPaint.bounds, mRingPaint.startAngle, sweep, mRingPaint.filled, mRingPaint.paint);
    }
}
