/*
 * Pauses the original-image download task and, unless it reached the completed state, deletes the
 * file at the download path so no partial image stays in the cache.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.task.CompletedState;
import com.baidu.netdisk.util.Logger;

class DownloadTaskRunnable implements Runnable {
    final ImagePreviewActivityOriginalDialog dialog;

    DownloadTaskRunnable(ImagePreviewActivityOriginalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Logger.info("ImagePreviewActivityOriginalDialog",
                "thread task start");
        if (dialog.mTask != null) {
            dialog.mTask.pause();
            // A task that reached CompletedState keeps its file; any other state, including one
            // paused mid-transfer, has it removed.
            if (!(dialog.mTask.getCurrentState() instanceof CompletedState)) {
                ImagePreviewActivityOriginalDialog
                        .removeCacheFile(dialog.downloadFilePath);
            }
            Logger.info("ImagePreviewActivityOriginalDialog",
                    "thread task end");
        }
    }
}
