/*
 * Holds back a feed operation's click until its press animation ends, then hands the stored view
 * to the fragment's doClick. The start and repeat callbacks are ignored.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动态操作按钮的点击动画结束后再执行点击
 */
class FeedOpAnimationListener implements Animation.AnimationListener {
    final FeedListFragment fragment;
    final View view;

    FeedOpAnimationListener(FeedListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.doClick(view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
