/*
 * Button that drops clicks arriving within an interval of the last accepted one, 500 ms by
 * default.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带有单击效果的button:在interval时间内，不能快速点击
 */
public class SingleClickButton extends Button {
    
    private static final String TAG = "SingleClickButton";
    
    private static final long DEFAULT_INTERVAL = 500;
    
    private long mInterval = DEFAULT_INTERVAL;
    
    private long mLastClickTime;

    public SingleClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置单击间隔
     * @param interval
     */
    public void setClickInterval(long interval) {
        // Takes milliseconds; a gap exactly equal to the interval is still rejected.
        mInterval = interval;
    }
    
    @Override
    public boolean performClick() {
        // A rejected click returns false and does not move mLastClickTime, so the window counts
        // from the last accepted click; clicks at 0, 400 and 600 ms run the first and third.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime <= mInterval) {
            return false;
        }
        mLastClickTime = currentTime;
        return super.performClick();
    }
    
}
