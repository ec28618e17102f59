/*
 * Waits for the first half of a login/register flip to end, then posts a FlipRunnable for the
 * target page to the pager view's message queue. That runnable swaps the visible view and runs the
 * second half of the flip.
 */
package com.baidu.netdisk.ui.widget;

import android.view.animation.Animation;

/**
 * 监听翻转动画,结束后切换页面并继续翻转
 * 
 */

final class FlipAnimationListener implements Animation.AnimationListener {
    final LoginRegisterPagerView pagerView;
    private final int targetPage;

    FlipAnimationListener(LoginRegisterPagerView loginRegisterPagerView, int targetPage) {
        pagerView = loginRegisterPagerView;
        this.targetPage = targetPage;
    }

    public void onAnimationEnd(Animation animation) {
        pagerView.post(new FlipRunnable(pagerView, targetPage));
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
