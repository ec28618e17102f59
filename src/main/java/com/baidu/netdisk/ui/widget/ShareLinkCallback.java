/*
 * Handles the outcome of fetching a share link for one file of a FileListFragment. When the link
 * is ready, it is added to the intent as the link extra. For video and image files, a full-screen
 * preview is preloaded first and ShareImageLoadingListener finishes the share; other files are
 * shared at once. On failure, a share-failed toast is shown and the dialog closed.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.netdisk.expansion.common.ShareLinkGeter;
import com.baidu.netdisk.pickfile.FileBrowser;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.xcloud.netdisk.R;

/**
 * 分享链接获取后,回调处理类
 * 
 */
class ShareLinkCallback implements ShareLinkGeter.ShareCallBack {
    final FileListFragment fragment;
    final Intent intent;
    final String filePath;
    final Dialog dialog;
    final String parentPath;
    final long fileId;
    final String fileName;

    ShareLinkCallback(FileListFragment fileListFragment, Intent intent, String filePath, Dialog dialog, String parentPath, long fileId, String fileName) {
        fragment = fileListFragment;
        this.intent = intent;
        this.filePath = filePath;
        this.dialog = dialog;
        this.parentPath = parentPath;
        this.fileId = fileId;
        this.fileName = fileName;
    }

    @Override
    public void onLinkReady(String path, String link) {
        Logger.info("FileListFragment", "获取链接：path[" + path + "];Link[" + link + "]");
        intent.putExtra("link", link);

        // The type is checked on the path reported with the link, while the preload uses the
        // filePath given at construction.
        if (FileTypeHelper.isFileOfType(path, FileBrowser.FilterType.EVideo) ||
                FileTypeHelper.isFileOfType(path, FileBrowser.FilterType.EImage)) {
            ImageLoaderManager.getInstance().preloadFullScreenImage(
                    filePath,
                    R.drawable.category_image,

                    new ShareImageLoadingListener(this, path, link));
        } else {
            // Non-media files need no preview, so the dialog is closed and sharing goes straight
            // to shareDataWithPic with the path and link.
            dialog.dismiss();
            fragment.shareDataWithPic(parentPath, fileId,
                    fileName, filePath, path, link);
        }
    }

    @Override
    public void onFailed() {
        Logger.debug("FileListFragment", "onFailed::");
        ToastUtils.showAppToast(R.string.wx_share_failed);
        dialog.dismiss();
    }
}
