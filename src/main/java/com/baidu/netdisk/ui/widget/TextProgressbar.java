/*
 * Draws a horizontal progress bar, then paints a caption and the whole-number percentage centred
 * over it on every draw; setText and setTextSize change the caption or the paint and request a
 * redraw.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.baidu.xcloud.netdisk.R;

/**
 * Horizontal progress bar with its text and percentage drawn in the middle.
 */
public class TextProgressbar extends ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String mText = "";

    public TextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint.setColor(getResources().getColor(R.color.progress_text_color));
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(size);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bar is drawn first so the text lies on top of it.
        super.onDraw(canvas);
        // Integer percent, rounded down: progress 37 of max 200 gives 3700 / 200 = 18, so the
        // caption ends in "18%"; a max of 0 shows 0% instead of dividing by zero.
        String text = mText + " " + (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
        float x = (getWidth() - mPaint.measureText(text)) / 2;
        // Baseline for vertical centring; ascent is negative, so height 40, ascent -12 and descent
        // 3 give (40 + 12 - 3) / 2 = 24.5.
        float y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
        canvas.drawText(text, x, y, mPaint);
    }
}
