/*
 * Hides the fragment's tips view when the tip animation ends. GONE takes the view out of layout
 * instead of leaving an empty strip. The start and repeat callbacks do nothing.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.view.View;
import android.view.animation.Animation;

/**
 * 提示条动画结束后隐藏提示
 */
class AnonymousFeedTipsAnimationListener implements Animation.AnimationListener {
    final FeedListFragment feedListFragment;

    AnonymousFeedTipsAnimationListener(FeedListFragment feedListFragment) {
        this.feedListFragment = feedListFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        feedListFragment.mTipsView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
