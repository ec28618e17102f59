/*
 * Draws a horizontal storage bar. Callers pass fractions of the full width through updateView, and
 * onDraw lays them end to end from the left in alternating colours over the background. The
 * overloads and status setters share mText, and whichever runs last decides the centred caption.
 * The height comes from a dimension unless setHeight overrides it, and onMeasure honours it.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.netdisk.util.FileHelper;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * Quota bar: each fraction of the list is drawn as a coloured segment from the left over the
 * background colour, all red when over quota, with an optional line of text telling the space
 * left.
 */
public class ColorfulProgressView extends View {

    /**
     * Colours alternate by list index: index 0 takes the first colour, 1 the second, 2 the first
     * again.
     */
    private static final int[] SEGMENT_COLORS = {R.color.progress_segment_first, R.color.progress_segment_second};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * One fraction of the full width per segment. updateView stores the caller's list itself
     * rather than a copy.
     */
    private ArrayList<Float> mProgress = new ArrayList<Float>();

    private boolean mExceed;

    private String mText;

    private int mBgColor;

    /**
     * The preferred height in pixels. onMeasure passes it to resolveSize, so a parent's exact spec
     * still wins.
     */
    private int mHeight;

    public ColorfulProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgColor = getResources().getColor(R.color.progress_bg_color);
        mHeight = getResources().getDimensionPixelSize(R.dimen.colorful_progress_height);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.colorful_progress_text_size));
    }

    public void setHeight(int height) {
        mHeight = height;
        requestLayout();
    }

    public void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    /**
     * While the quota is being fetched the bar tells so instead of the space left.
     */
    public void setIsStatusGettingSapce(boolean gettingSpace) {
        mText = gettingSpace ? getResources().getString(R.string.getting_space) : null;
        invalidate();
    }

    public void setIsStatusGetSpaceFailed(boolean failed) {
        mText = failed ? getResources().getString(R.string.get_space_failed) : null;
        invalidate();
    }

    public void updateView(ArrayList<Float> progress, boolean exceed) {
        mProgress = progress;
        mExceed = exceed;
        // Clears any status caption, so that a fresh update does not keep showing the "getting
        // space" or failure text. The four-argument overload may then set its own caption.
        mText = null;
        invalidate();
    }

    /**
     * remain is the space left in bytes; below zero it is the space over quota.
     */
    public void updateView(ArrayList<Float> progress, boolean exceed, long remain, boolean showRemain) {
        updateView(progress, exceed);
        if (showRemain) {
            // For example, remain -1024 gives the space_exceed string built from
            // formatFileSize(1024). Zero counts as space remaining.
            mText = remain >= 0 ? getResources().getString(R.string.space_remain, FileHelper.formatFileSize(remain))
                    : getResources().getString(R.string.space_exceed, FileHelper.formatFileSize(-remain));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fills what the parent offers. The height is mHeight, capped by an AT_MOST spec
        // or replaced by an EXACTLY one.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mPaint.setColor(mBgColor);
        canvas.drawRect(0, 0, width, height, mPaint);
        float left = 0;
        for (int i = 0; i < mProgress.size(); i++) {
            float fraction = mProgress.get(i);
            // A NaN or non-positive fraction draws nothing and does not move left. The index still
            // advances, so the colours of later segments keep their position.
            if (Float.isNaN(fraction) || fraction <= 0) {
                continue;
            }
            // For example, with width 200 and fractions 0.3 and 0.5, the segments span 0–60 and
            // 60–160. The clamp stops fractions that sum past 1 at the right edge.
            float right = Math.min(width, left + fraction * width);
            // When over quota, every segment takes the exceed colour and the alternation is
            // ignored.
            mPaint.setColor(getResources().getColor(mExceed ? R.color.progress_exceed_color
                    : SEGMENT_COLORS[i % SEGMENT_COLORS.length]));
            canvas.drawRect(left, 0, right, height, mPaint);
            left = right;
        }
        if (mText != null) {
            mPaint.setColor(getResources().getColor(R.color.progress_text_color));
            // ascent is negative, so this centres the text's box vertically. For example, height
            // 40, ascent -12 and descent 3 give a baseline at (40 + 12 - 3) / 2 = 24.5.
            float y = (height - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(mText, (width - mPaint.measureText(mText)) / 2, y, mPaint);
        }
    }
}
