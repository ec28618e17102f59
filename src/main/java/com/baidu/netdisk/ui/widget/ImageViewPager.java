/*
 * A ViewPager whose interception of child touch events can be switched off, so that a child can
 * keep gestures such as pans and zooms on the current page. Errors thrown by the pager's own
 * interception are logged and treated as not intercepting.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.baidu.netdisk.util.Logger;

public class ImageViewPager extends ViewPager {
    private static final String TAG = "ImageViewPager";
    
    private boolean mWillInterecpt = true;

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ImageViewPager(Context context,
            GestureDetector mGestureDetector,
            ScaleGestureDetector scaleGestureDetector) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When interception is off, returning false lets every touch go to the page content and
        // the pager never starts a swipe.
        if (mWillInterecpt) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
                return false;
            }
        } else {
            return false;
        }
    }

    public void setTouchIntercept(boolean willIntercept) {
        Logger.debug(TAG, "setTouchIntercept:" + willIntercept);
        mWillInterecpt = willIntercept;
    }

}
