/*
 * Holds one Paint plus the rectangle, fill mode and start angle used to draw a ring of the
 * circular progress bar it is given. The constructor sets up an anti-aliased, filled, yellow paint
 * with no stroke width. The setters change only the paint's style, stroke width or color.
 * setBounds recomputes the rectangle from a view size, pulling each edge in by half the
 * strokeWidth field plus either the fixed inset or the bar's padding.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 对progress的邦迪边界和CircleProgressBar paint进行扩展支持
 * 
 */
class PullDownRingPaint {
    public RectF bounds;
    public boolean filled;
    public int strokeWidth;
    public int color;
    public Paint paint;
    final PullDownCircleProgressBar progressBar;
    public int startAngle;
    public int inset;

    /**
     * 创建默认Progress 画笔
     * 
     * @param progressBar
     */
    public PullDownRingPaint(PullDownCircleProgressBar progressBar) {
        this.progressBar = progressBar;
        bounds = new RectF();
        filled = true;
        inset = 0;
        strokeWidth = 0;
        color = 0xFFFFCC00;
        // -90 degrees points at the top of the circle, because Android arc angles count clockwise
        // from the three o'clock position.
        startAngle = -90;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * 按照背景支持画笔默认填充模式，或者是镂空模式
     * 
     * @param isfill
     */
    public void setFilled(boolean isfill) {
        this.filled = isfill;
        if (isfill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * set 画笔绘制的范围的矩形边界
     * 
     * @param width
     * @param height
     */
    public void setBounds(int width, int height) {
        // A nonzero inset ignores the bar's padding entirely; for example width 100, strokeWidth
        // 10 and inset 4 give left 9 and right 91.
        if (inset != 0) {
            bounds.set(strokeWidth / 2 + inset, strokeWidth / 2 + inset, width - strokeWidth / 2 - inset, height
                    - strokeWidth / 2 - inset);
        } else {
            // Half the stroke is taken off because a stroke is painted centered on the edge, so
            // this keeps a stroked ring inside the padding; with integer division a stroke of 5
            // takes off 2.
            int paddingLeft = progressBar.getPaddingLeft();
            int paddingRight = progressBar.getPaddingRight();
            int paddingTop = progressBar.getPaddingTop();
            int paddingBottom = progressBar.getPaddingBottom();
            bounds.set(paddingLeft + strokeWidth / 2, paddingTop + strokeWidth / 2, width - paddingRight
                    - strokeWidth / 2, height - paddingBottom - strokeWidth / 2);
        }
    }
}
