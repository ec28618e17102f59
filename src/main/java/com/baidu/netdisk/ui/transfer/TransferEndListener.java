/*
 * Keeps the animated image visible only while its transfer animation runs.
 */
package com.baidu.netdisk.ui.transfer;

import android.view.View;
import android.view.animation.Animation;

/**
 * 转移动画播放完后隐藏做动画的图片
 */
class TransferEndListener implements Animation.AnimationListener {
    final TransferScaleViewController controller;
    final View view;

    TransferEndListener(TransferScaleViewController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Made visible at start so the image can stay GONE between runs.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the finished image takes no layout space.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
