package com.baidu.netdisk.ui;

import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.util.Logger;

/**
 * Builds the preview download of the original image and runs it on this thread.
 */
class DownloadThread extends Thread {
    final ImagePreviewActivityOriginalDialog dialog;
    final String url;
    final long fileSize;

    DownloadThread(ImagePreviewActivityOriginalDialog dialog, String url, long fileSize) {
        this.dialog = dialog;
        this.url = url;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        dialog.mTask = new DownloadTask(dialog.downloadFilePath, this.url, this.fileSize);
        dialog.mTask.setPreview(true);
        dialog.mTask.serverId = dialog.fullMd5;
        // 400 is posted before start, so progress polling in the handler runs alongside the task.
        dialog.mProgressHandler.sendEmptyMessage(400);
        Logger.info("ImagePreviewActivityOriginalDialog", "send message: 400");
        dialog.mTask.start();
    }
}
