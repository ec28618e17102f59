/*
 * Receives image-loader callbacks for one pager page and drives that page's spinner and image
 * view. Start spins the loading view using the activity's shared rotate animation; failure,
 * completion and cancellation all stop and hide it. After that, failure shows a fallback drawable,
 * and completion tags the image with its page position and fades it in. FeedImagePagerAdapter
 * creates one instance per page, so the fields tie it to exactly that page's views.
 */
package com.baidu.netdisk.personalpage.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class FeedImageLoadingListener implements ImageLoadingListener {

    /**
     * Owning adapter; its activity supplies the rotate animation, the strings and the context for
     * loading animations.
     */
    final FeedImagePagerAdapter pagerAdapter;
    final ImageView loadingView;
    final ImageView imageView;
    final int position;

    FeedImageLoadingListener(
            final FeedImagePagerAdapter pagerAdapter,
            final ImageView loadingView, final ImageView imageView,
            final int position) {
        this.pagerAdapter = pagerAdapter;
        this.loadingView = loadingView;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        Logger.info("FeedImagePagerActivity", "onLoadingStarted ");
        // The rotate animation is created lazily on the activity the first time any page starts
        // loading, then shared by all pages.
        if (pagerAdapter.activity.mAnimationRotate == null) {
            pagerAdapter.activity.initAnimationRotate();
        }
        loadingView.startAnimation(pagerAdapter.activity.mAnimationRotate);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
            FailReason failReason) {
        String message = null;
        Logger.info("FeedImagePagerActivity",
                "onLoadingFailed failReason " + failReason);
        // IO_ERROR, OUT_OF_MEMORY and UNKNOWN all resolve to the same error string; any other
        // failure type leaves message null.
        switch (failReason.getType()) {
        case IO_ERROR:
            message = pagerAdapter.activity.getString(R.string.imagepager_error);
            break;
        case OUT_OF_MEMORY:
            message = pagerAdapter.activity.getString(R.string.imagepager_error);
            break;
        case UNKNOWN:
            message = pagerAdapter.activity.getString(R.string.imagepager_error);
            break;
        default:
            break;
        }

        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.pic_preview_bg_failure);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Logger.info("FeedImagePagerActivity", "onLoadingComplete");
        // The tag records which page position this loaded image belongs to.
        imageView.setTag(position);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        Animation dissapperAnimation = AnimationUtils.loadAnimation(
                pagerAdapter.activity, R.anim.fade_in);
        imageView.setAnimation(dissapperAnimation);
        dissapperAnimation.start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        Logger.info("FeedImagePagerActivity", "onLoadingCancelled");
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }
}
