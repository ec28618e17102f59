/*
 * Drops the finished animation from the tip view once it ends; start and repeat events are
 * ignored.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * 提示动画结束后释放动画，提示由HideViewRunnable隐藏
 */
class TipAnimationListener implements Animation.AnimationListener {
    final MyNetdiskActivity activity;
    final View view;

    TipAnimationListener(MyNetdiskActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
