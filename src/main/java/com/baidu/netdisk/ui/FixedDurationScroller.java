/*
 * Scroller that throws away any requested duration and runs every scroll over 1000 ms, so a view
 * driven by it animates at one fixed pace whatever the distance.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 通过修改scroller参数控制滑动speed
 */
class FixedDurationScroller extends Scroller {
    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override public void startScroll(int i, int j, int k, int l, int time) {
        super.startScroll(i, j, k, l, 1000);
    }

    @Override public void startScroll(int i, int j, int k, int l) {
        super.startScroll(i, j, k, l, 1000);
    }
}
