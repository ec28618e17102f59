/*
 * Receives the result of preloading a preview image for a share started by ShareLinkCallback, and
 * closes that callback's progress dialog. On success it shares with the loaded bitmap. On failure
 * it still shares, passing the path and link instead of a picture.
 */
package com.baidu.netdisk.ui.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.netdisk.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 分享图片时,图片载入过程中的回调方法处理类
 * 
 */
class ShareImageLoadingListener implements ImageLoadingListener {
    final ShareLinkCallback parent;
    final String path;
    final String link;

    ShareImageLoadingListener(ShareLinkCallback shareLinkCallback, String path, String link) {
        this.parent = shareLinkCallback;
        this.path = path;
        this.link = link;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        parent.dialog.dismiss();
        Logger.debug("FileListFragment", "onLoadingFailed::");
        parent.fragment.shareDataWithPic(parent.parentPath, parent.fileId, parent.fileName,
                parent.filePath, path, link);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        parent.dialog.dismiss();
        parent.fragment.shareDataWithPic(parent.parentPath, parent.fileId,
                parent.fileName, parent.filePath, link, bitmap);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancelling shares nothing; only the dialog is closed.
        parent.dialog.dismiss();
    }
}
