/*
 * Plays a combined move-and-shrink animation on an ImageView. A translation and a scale run
 * together over the same duration inside one AnimationSet, and an end listener built from this
 * controller and the view is attached before the animation starts.
 */
package com.baidu.netdisk.ui.transfer;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.Logger;

public class TransferScaleViewController {

    /**
     * 播放转移动画
     */
    public void playTransferAnimation(ImageView view, long duration, int left, int top) {

        int height = DisplayUtils.getScreenHeight();
        int width = DisplayUtils.getScreenWidth();
        // false lets each child animation keep its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setDuration(duration);

        // 移动动画(位置)
        Logger.log("TransferScaleViewController", "width=" + width + " top="
                + top + " height = " + height);
        // The offsets are in pixels, from the screen centre to (left*2, top). For example, on a
        // 1080x1920 screen with left 100 and top 50, the view moves from offset (540, 960) to
        // (200, 50).
        Animation translateAnimation = new TranslateAnimation(width / 2, left
                * 2, height / 2, top);
        translateAnimation.setDuration(duration);

        // 缩放动画
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f);
        scaleAnimation.setDuration(duration);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);

        animationSet.setAnimationListener(new TransferEndListener(this, view));

        view.startAnimation(animationSet);
    }
}
