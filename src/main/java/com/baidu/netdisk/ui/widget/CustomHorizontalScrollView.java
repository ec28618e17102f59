/*
 * Extends HorizontalScrollView with one listener. On every scroll change it reports whether the
 * horizontal offset is past zero, so the caller can show or hide a left-edge marker.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells its listener whether its content's left edge is scrolled out
 * of sight.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OverScrolledListenner {
        void onLeftEdgeHide(boolean hide);
    }

    private OverScrolledListenner mListenner;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOverScrolledListenner(OverScrolledListenner listenner) {
        mListenner = listenner;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListenner != null) {
            // l is the new horizontal scroll offset. l = 0 reports false, and any positive offset
            // reports true. The report is sent on every change, even when the answer is the same
            // as last time.
            mListenner.onLeftEdgeHide(l > 0);
        }
    }
}
