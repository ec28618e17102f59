/*
 * Draws a progress ring: a full background circle, then a foreground arc from the top proportional
 * to mProgress out of MAX. The preferred width, height and stroke width come from the styled
 * attributes, with dimension defaults. setProgress clamps the value and optionally starts or stops
 * a spin of the whole view.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.baidu.xcloud.netdisk.R;
import com.baidu.xcloud.netdisk.StyleableIds;

/**
 * Ring that fills clockwise with a task's progress (0 to 100); it can spin while the progress is
 * not yet known. Size and ring width come from the RotateProgress attributes.
 */
public class RotateProgress extends View {

    /**
     * Progress is measured on a 0 to MAX scale.
     */
    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mOval = new RectF();

    /**
     * The preferred width and height passed to resolveSize in onMeasure. Both default to
     * rotate_progress_size.
     */
    private int mWidth;

    private int mHeight;

    private int mProgress;

    public RotateProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.rotate_progress_size);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RotateProgress);
        mWidth = a.getDimensionPixelSize(StyleableIds.RotateProgress_width, defaultSize);
        mHeight = a.getDimensionPixelSize(StyleableIds.RotateProgress_height, defaultSize);
        mPaint.setStrokeWidth(a.getDimensionPixelSize(StyleableIds.RotateProgress_progress_width,
                getResources().getDimensionPixelSize(R.dimen.rotate_progress_width)));
        a.recycle();
        // STROKE style draws only the ring, not a filled disc.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * rotate spins the ring until a later call without it.
     */
    public void setProgress(int progress, boolean rotate) {
        // The value is clamped to the scale: -5 becomes 0 and 150 becomes 100.
        mProgress = Math.max(0, Math.min(MAX, progress));
        if (rotate) {
            // The spin turns the whole view, so the arc's length stays the same while its position
            // rotates.
            RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000L);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            startAnimation(animation);
        } else {
            clearAnimation();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke so the ring stays inside the bounds. For example,
        // width 40 with stroke 4 gives an oval from 2 to 38.
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(getResources().getColor(R.color.rotate_progress_bg));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.rotate_progress_fg));
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise. Progress 25 gives
        // 360 × 25 / 100 = 90 degrees, ending at the right.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
