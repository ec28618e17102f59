/*
 * Computes 1 + (t−1)^5: t = 0 gives 0, t = 0.5 gives 0.96875 and t = 1 gives 1.
 */
package com.baidu.netdisk.ui;

import android.view.animation.Interpolator;

/**
 * 五次函数，运动的最后越来越慢
 */
final class QuartOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * (t * t * t * t) + 1.0f;
    }

}
