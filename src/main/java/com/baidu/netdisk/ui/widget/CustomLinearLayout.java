/*
 * Extends LinearLayout with a listener that is called after each increase in width. It is used to
 * scroll a containing view to its right end when children are appended.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that asks its listener to bring its right end into view whenever it grows wider,
 * so the newest item added at the right shows.
 */
public class CustomLinearLayout extends LinearLayout {

    public interface Fling2RightListenner {
        void onFling2Right(int direction);
    }

    private Fling2RightListenner mListenner;

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFling2RightListenner(Fling2RightListenner listenner) {
        mListenner = listenner;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only growth triggers the call. The first layout counts as growth, since oldw is 0 then.
        // Shrinking never triggers it.
        if (w > oldw && mListenner != null) {
            // Posted, so the parent has laid out the new width before it scrolls.
            post(new Runnable() {
                @Override
                public void run() {
                    // FOCUS_RIGHT is the direction constant that HorizontalScrollView.fullScroll
                    // accepts. The listener field is read when the Runnable runs, not when it is
                    // posted.
                    mListenner.onFling2Right(View.FOCUS_RIGHT);
                }
            });
        }
    }
}
