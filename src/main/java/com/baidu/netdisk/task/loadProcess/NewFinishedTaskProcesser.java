/*
 * Builds a download task straight from a LoadProcessItem's save path, name and size and sets its
 * transfer mode from the item's type. The task goes to resumeTask rather than the queue, followed
 * by the finished broadcast with argument 1 and the listener callback.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;

public class NewFinishedTaskProcesser extends LoadProcesser {
    private LoadProcessItem item;

    public NewFinishedTaskProcesser(LoadProcessItem item) {
        this.item = item;
    }

    @Override
    public void process() {
        TransferTask newTask = new DownloadTask(item.savePath, item.fileName, item.fileSize);
        // 100: ServerLoadItem
        if (item.getType() == 100) {
            // Among the items defined here, only ServerLoadItem returns type 100; every other type
            // gets mode "0".
            newTask.setTransferMode("2");
        }else {
            newTask.setTransferMode("0");
        }
        if (newTask != null) {
            TaskManager.getInstance().resumeTask(NetDiskApplication.appContext, newTask);
            FinishedIndicatorHelper.getInstance().sendFinishedBroadcast(1);
            if (listener != null) {
                listener.onLoadIndexed(newTask.taskId);
            }
        }
    }
}
