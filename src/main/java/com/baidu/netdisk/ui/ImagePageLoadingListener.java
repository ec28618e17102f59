/*
 * Drives one pager page's visuals while its image loads: a rotating spinner is shown on start and
 * hidden on every outcome, failure swaps in a placeholder drawable, and success tags the image
 * view with its page position and fades it in. The adapter creates one instance per page, holding
 * that page's spinner view, image view and index.
 */
package com.baidu.netdisk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class ImagePageLoadingListener implements ImageLoadingListener {
    final ImagePagerAdapter adapter;
    final ImageView loadingView;
    final ImageView imageView;
    final int position;


    ImagePageLoadingListener(ImagePagerAdapter adapter, ImageView loadingView, ImageView imageView, int position) {
        this.adapter = adapter;
        this.loadingView = loadingView;
        this.imageView = imageView;
        this.position = position;
    }

    /**
     * 加载图片开始
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        Logger.debug("ImagePagerActivity",
                "onLoadingStarted ");
        // Uses the activity's shared rotate animation, so every page spinner runs the same
        // animation object.
        loadingView.startAnimation(adapter.activity.mAnimationRotate);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载图片失败
     */
    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
        Logger.debug("ImagePagerActivity",
                "onLoadingFailed failReason " + failReason);

        String message = null;
        // The failure type only selects a message string here; the view handling after the switch
        // is the same for every type.
        switch (failReason.getType()) {
            case IO_ERROR:
                message = adapter.activity.getString(R.string.imagepager_error);
                break;
            case DECODING_ERROR:
                break;
            case NETWORK_DENIED:
                break;
            case OUT_OF_MEMORY:
                message = adapter.activity.getString(R.string.imagepager_error);
                break;
            case UNKNOWN:
                message = adapter.activity.getString(R.string.imagepager_error);
                break;
        }
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        // The failure drawable replaces whatever the image view showed, so the page is not left
        // blank.
        imageView.setImageResource(R.drawable.pic_preview_bg_failure);
    }

    /**
     * 加载图片完成
     */
    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        Logger.debug("ImagePagerActivity",
                "onLoadingComplete");
        // In this listener the tag is set only on success, so an image view tagged here holds a
        // loaded bitmap.
        imageView.setTag(position);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        Animation fadeIn = AnimationUtils.loadAnimation(adapter.activity,
                R.anim.fade_in);
        imageView.setAnimation(fadeIn);
        fadeIn.start();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        Logger.debug("ImagePagerActivity",
                "onLoadingCancelled");
        // Cancellation only hides the spinner and leaves the image view unchanged, unlike failure.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }


}
