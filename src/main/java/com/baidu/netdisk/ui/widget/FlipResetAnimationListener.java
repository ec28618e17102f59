/*
 * Clears the pager view's isAnimationDoing flag when the closing half of a flip ends, marking the
 * flip as finished.
 */
package com.baidu.netdisk.ui.widget;

import android.view.animation.Animation;

/**
 * 监听翻转动画结束,重置动画状态
 * 
 */
final class FlipResetAnimationListener implements Animation.AnimationListener {
    final LoginRegisterPagerView pagerView;

    FlipResetAnimationListener(LoginRegisterPagerView loginRegisterPagerView) {
        pagerView = loginRegisterPagerView;
    }

    public void onAnimationEnd(Animation animation) {
        pagerView.isAnimationDoing = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
