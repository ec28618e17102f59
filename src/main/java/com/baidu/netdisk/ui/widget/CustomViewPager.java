/*
 * A ViewPager whose touch handling can be switched at runtime by two flags that both touch
 * callbacks share. onInterceptTouchEvent and onTouchEvent apply the same gate. With touch off,
 * they return false without calling ViewPager at all. With scrolling off, they drop only move
 * events, while down, up and other actions still reach ViewPager.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义的ViewPager，功能：通过对外接口的设置实现ViewPager当中的滑动与点击的具体操作的设置
 */
public class CustomViewPager extends ViewPager {

    private static final String TAG = "CustomViewPager";

    /**
     * When false, ACTION_MOVE events are dropped in both callbacks, so a drag never reaches
     * ViewPager and pages cannot be swiped by finger.
     */
    private boolean mScrollable = true;

    /**
     * When false, the pager neither intercepts nor consumes any touch event; both flags default to
     * true, which keeps plain ViewPager behaviour.
     */
    private boolean mTouchable = true;


    /**
     * Instantiates a new custom view pager.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        if (mTouchable) {
            // ACTION_MASK strips the pointer index bits, so multi-touch variants of an action
            // compare by their base action.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (!mScrollable && action == MotionEvent.ACTION_MOVE) {
                // scrolling disabled: move events are ignored
            } else {
                result = super.onInterceptTouchEvent(event);
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        if (mTouchable) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (!mScrollable && action == MotionEvent.ACTION_MOVE) {
                // scrolling disabled: move events are ignored
            } else {
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    /**
     * 设置是否可以滑动
     */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    /**
     * 设置是否响应触摸
     *
     * @param touchable touchable
     */
    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

}
