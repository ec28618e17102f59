/*
 * Listens to the tab indicator slide started by TabMoveWidget.move2Index: at the start all three
 * indicator images are hidden, and at the end the widget shows only the image at the target index.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;
import android.view.animation.Animation;

class TabMoveAnimationListener implements Animation.AnimationListener {

    final TabMoveWidget widget;
    final int index;

    TabMoveAnimationListener(final TabMoveWidget widget, final int index) {
        this.widget = widget;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The target index was fixed when the slide began, so this settles the indicator on it
        // even after the moving image jumps back.
        widget.initIndex(index);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        widget.mLeftImageView.setVisibility(View.INVISIBLE);
        widget.mMiddleImageView.setVisibility(View.INVISIBLE);
        widget.mRightImageView.setVisibility(View.INVISIBLE);
    }

}
