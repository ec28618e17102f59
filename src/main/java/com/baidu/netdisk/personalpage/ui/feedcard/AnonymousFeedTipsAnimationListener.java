package com.baidu.netdisk.personalpage.ui.feedcard;

import android.view.View;
import android.view.animation.Animation;

/**
 * 提示条动画结束后隐藏提示
 */
class AnonymousFeedTipsAnimationListener implements Animation.AnimationListener {
    final FeedListFragment$1 receiver;

    AnonymousFeedTipsAnimationListener(FeedListFragment$1 receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        receiver.feedListFragment.mTipsView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
