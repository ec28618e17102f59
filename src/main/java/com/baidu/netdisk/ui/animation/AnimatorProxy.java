/*
 * Thin wrapper that reads and sets a View's rotation around the Y axis.
 */
package com.baidu.netdisk.ui.animation;

import android.view.View;

/**
 * Reads and sets a view's 3D rotation, so flip animations can prepare the side that turns in.
 */
public final class AnimatorProxy {

    private final View mView;

    /**
     * Private, so instances come only from wrap(), which builds a new proxy on every call.
     */
    private AnimatorProxy(View view) {
        mView = view;
    }

    public static AnimatorProxy wrap(View view) {
        return new AnimatorProxy(view);
    }

    public float getRotationY() {
        return mView.getRotationY();
    }

    public void setRotationY(float rotationY) {
        mView.setRotationY(rotationY);
    }
}
