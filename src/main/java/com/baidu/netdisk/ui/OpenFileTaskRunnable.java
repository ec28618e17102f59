/*
 * Pauses the open-file dialog's download task and keeps its local file only if the task reached
 * CompletedState. With no task, it does nothing and logs only the start.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.task.CompletedState;
import com.baidu.netdisk.util.Logger;

class OpenFileTaskRunnable implements Runnable {

    private final OpenFileDialog dialog;

    OpenFileTaskRunnable(OpenFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Logger.i("OpenFileDialog", "thread task start");
        if (dialog.mTask != null) {
            dialog.mTask.pause();
            // 非已完成状态，删掉本地临时文件
            if (!(dialog.mTask.getCurrentState() instanceof CompletedState)) {
                OpenFileDialog.removeCacheFile(dialog.downloadFilePath);
            }
            Logger.i("OpenFileDialog", "thread task end");
        }
    }

}
