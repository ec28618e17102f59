/*
 * Scroll view that stops intercepting touches once a gesture has moved more horizontally than
 * vertically, leaving horizontal swipes to its children. Travel totals restart on each down;
 * gestures that are mainly vertical go through normal ScrollView interception. It also reports
 * descendant focus requests as handled without passing focus to children.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 控制水平方向和竖直方向的冲突
 */
public class ScrollViewWithYScrollDetector extends ScrollView {

    private static final String TAG = "ScrollViewWithYScrollDetector";

    /**
     * Position of the previous event, used to sum each step's travel.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Total absolute travel per axis since the last down; because steps are added as absolute
     * values, back-and-forth motion counts fully.
     */
    private float mOffsetX;
    private float mOffsetY;

    public ScrollViewWithYScrollDetector(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOffsetX = 0;
                mOffsetY = 0;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // Moves of (+10,+3) then (-10,+3) give totals of 20 and 6, so the gesture counts
                // as horizontal.
                mOffsetX += Math.abs(currentX - mLastX);
                mOffsetY += Math.abs(currentY - mLastY);
                mLastX = currentX;
                mLastY = currentY;
                // Returning false leaves the touch with the child; ties fall through to the
                // ScrollView's own check.
                if (mOffsetX > mOffsetY) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return true;
    }

}
