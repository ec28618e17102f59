/*
 * Retries a failed image display once. The first failure sets retried and asks ImageLoader to show
 * the same url in the same view with the same options, passing this listener again. A second
 * failure is only logged.
 */
package com.baidu.netdisk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 资源图片加载失败时重试一次
 */
class ResourceIconLoadingListener implements ImageLoadingListener {
    final String url;
    final ImageView imageView;
    final DisplayImageOptions options;
    /**
     * Stays true after the first retry, so one listener instance retries at most once; another
     * retry needs a new instance.
     */
    private boolean retried;

    ResourceIconLoadingListener(Object owner, String url, ImageView imageView, DisplayImageOptions options) {
        this.url = url;
        this.imageView = imageView;
        this.options = options;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Logger.debug("ResourceIconLoadingListener", "load " + url + " failed: " + failReason.getType());
        if (!retried) {
            retried = true;
            // Passing this keeps the retried flag across the retry, which is what stops an endless
            // loop of retries.
            ImageLoader.getInstance().displayImage(url, imageView, options, this);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
