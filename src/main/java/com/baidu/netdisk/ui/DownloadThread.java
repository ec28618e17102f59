package com.baidu.netdisk.ui;

import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.util.Logger;

/**
 * Builds the preview download of the original image and runs it on this thread: by path for
 * transmitter type "1", otherwise through the link (remotepath).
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
        dialog.mTask = new DownloadTask(dialog.downloadFilePath,
                "1".equals(dialog.mTransmitterType) ? this.url : dialog.remotepath, this.fileSize);
        dialog.mTask.setTransferMode(dialog.mTransmitterType);
        dialog.mTask.setPreview(true);
        dialog.mTask.serverId = dialog.fullMd5;
        // 400 is posted before start, so progress polling in the handler runs alongside the task.
        dialog.mProgressHandler.sendEmptyMessage(400);
        Logger.info("ImagePreviewActivityOriginalDialog", "send message: 400");
        dialog.mTask.start();
    }
}
