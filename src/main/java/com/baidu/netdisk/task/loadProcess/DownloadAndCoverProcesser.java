/*
 * Replaces an existing transfer task with a fresh one for the same file. The old task is deleted
 * by id, a new task is built from the file info and queued, and the listener receives the new task
 * id.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;

public class DownloadAndCoverProcesser extends LoadProcesser {
    private FileWrapper downloadInfo;
    private TransferTask task;
    public DownloadAndCoverProcesser(FileWrapper downloadInfo, TransferTask task) {
        this.downloadInfo = downloadInfo;
        this.task = task;
    }
    @Override
    public void process() {
        // Deletion comes before creation, so if createTaskForFile returns null the old task is
        // already gone and nothing is queued in its place.
        TaskManager.getInstance().deleteTask(task.taskId);
        TransferTask newTask = TaskManager.getInstance().createTaskForFile(NetDiskApplication.appContext, downloadInfo);
        if (newTask == null) {
            Logger.log("DownloadAndCoverProcesser", "task == null");
        }else {
            TaskManager.getInstance().enqueueTask(newTask);
            if (listener != null) {
                listener.onLoadIndexed(newTask.taskId);
            }
        }
    }
}
