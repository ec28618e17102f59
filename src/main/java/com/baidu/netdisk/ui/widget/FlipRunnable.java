/*
 * Runs at the midpoint of a login/register flip. It swaps which of the pager's two views is
 * visible and focused, then starts a 500 ms decelerating 3D rotation about the pager's center,
 * from 90 degrees to the final angle. FlipResetAnimationListener handles the end of that rotation
 * and clears the pager's isAnimationDoing flag.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.baidu.netdisk.ui.animation.AnimatorProxy;
import com.baidu.netdisk.ui.animation.Rotate3dAnimation;

/**
 * 翻转到一半时切换登录/注册界面,并完成后半段翻转
 * 
 */
final class FlipRunnable implements Runnable {
    final LoginRegisterPagerView pagerView;
    private final int targetPage;

    public FlipRunnable(LoginRegisterPagerView loginRegisterPagerView, int targetPage) {
        pagerView = loginRegisterPagerView;
        this.targetPage = targetPage;
    }

    public void run() {
        // The center is computed when the runnable runs, so it uses the pager's current size.
        float centerX = pagerView.getWidth() / 2.0F;
        float centerY = pagerView.getHeight() / 2.0F;

        Rotate3dAnimation rotateAnimation;
        // PAGE_REGISTER shows the register view; any other value shows the login view.
        if (targetPage == LoginRegisterPagerView.PAGE_REGISTER) {
            // Pre-rotates the register view to -180 degrees only while it has no rotation; later
            // flips find it non-zero and leave it as is.
            if (AnimatorProxy.wrap(pagerView.mRegisterView).getRotationY() == 0.0F) {
                AnimatorProxy.wrap(pagerView.mRegisterView).setRotationY(-180.0F);
            }
            pagerView.mLoginView.setVisibility(View.GONE);
            pagerView.mRegisterView.setVisibility(View.VISIBLE);
            pagerView.mRegisterView.requestFocus();
            pagerView.invalidate();

            // Register ends at 180 degrees and login at 0, each starting edge-on at 90 degrees,
            // with a depth of 310.
            rotateAnimation = new Rotate3dAnimation(90.0F, 180.0F, centerX, centerY, 310.0F, false);
        } else {
            pagerView.mRegisterView.clearAnimation();

            pagerView.mRegisterView.setVisibility(View.GONE);
            pagerView.mLoginView.setVisibility(View.VISIBLE);
            pagerView.mLoginView.requestFocus();
            pagerView.invalidate();

            rotateAnimation = new Rotate3dAnimation(90.0F, 0.0F, centerX, centerY, 310.0F, false);
        }

        rotateAnimation.setDuration(500L);
        // Fill-after keeps the pager at the final angle once the animation ends.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setAnimationListener(new FlipResetAnimationListener(pagerView));
        pagerView.startAnimation(rotateAnimation);
    }
}
