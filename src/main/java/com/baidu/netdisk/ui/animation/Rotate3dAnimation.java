/*
 * Computes a camera transform for each frame of a 3D flip. The animation framework calls
 * applyTransformation with the interpolated time, and the method writes that frame's matrix.
 */
package com.baidu.netdisk.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view around its vertical axis through (centerX, centerY) from fromDegrees to
 * toDegrees, pushing it depthZ away from the viewer at the end (reverse) or bringing it back from
 * there (not reverse).
 */
public class Rotate3dAnimation extends Animation {

    private final float mFromDegrees;

    private final float mToDegrees;

    private final float mCenterX;

    private final float mCenterY;

    private final float mDepthZ;

    private final boolean mReverse;

    private final Camera mCamera = new Camera();

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
            boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear between the two ends: going from 0 to 90 degrees, interpolatedTime 0.5 gives 45.
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        mCamera.save();
        // Depth is depthZ*t when reverse (0 at the start, depthZ at the end) and depthZ*(1-t)
        // otherwise; with depthZ 300 at t 0.25 that is 75 or 225.
        mCamera.translate(0.0f, 0.0f, mDepthZ * (mReverse ? interpolatedTime : 1.0f - interpolatedTime));
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        // save/restore around the shared Camera keeps one frame's translate and rotate from piling
        // onto the next frame.
        mCamera.restore();
        // Moves the pivot to the origin before the camera transform and back after it, so the turn
        // is around (centerX, centerY) rather than the view's top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
