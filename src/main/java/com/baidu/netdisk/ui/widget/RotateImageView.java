/*
 * Extends ImageView with a start and stop for a continuous spin, used as the loading indicator by
 * the dialogs and buttons.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * ImageView that spins its image around its centre between startRotate and stopRotate.
 */
public class RotateImageView extends ImageView {

    private static final long ROTATE_DURATION = 1000L;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startRotate() {
        // Pivots at 0.5 of the view's own size, which is its centre. Each call replaces any
        // running spin with a new one starting from 0 degrees.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second at constant speed, because the interpolator is linear and the
        // repeat never ends.
        rotate.setDuration(ROTATE_DURATION);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopRotate() {
        // Removes the animation, and the image returns to its unrotated position.
        clearAnimation();
    }
}
