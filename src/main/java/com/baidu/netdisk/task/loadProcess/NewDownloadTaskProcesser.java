/*
 * Creates a download task for the file through TaskManager, queues it and reports its id to the
 * listener. The factory picks it for its new-download type.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;

public class NewDownloadTaskProcesser extends LoadProcesser {
    private FileWrapper downloadInfo;
    public NewDownloadTaskProcesser(FileWrapper downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
    @Override
    public void process() {
        TransferTask task = TaskManager.getInstance().createTaskForFile(NetDiskApplication.appContext, downloadInfo);
        // A null task is logged, and nothing is queued or reported.
        if (task == null) {
            Logger.log("NewDownloadTaskProcesser", "task == null");
        }else {
            TaskManager.getInstance().enqueueTask(task);
            if (listener != null) {
                listener.onLoadIndexed(task.taskId);
            }
        }
    }
}
