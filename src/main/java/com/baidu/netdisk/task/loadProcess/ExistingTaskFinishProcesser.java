/*
 * Creates a task for the file and passes it to resumeTask instead of queuing it. It then sends the
 * finished broadcast with argument 1 and reports the task id to the listener.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;

public class ExistingTaskFinishProcesser extends LoadProcesser {
    private FileWrapper downloadInfo;
    public ExistingTaskFinishProcesser(FileWrapper downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
    @Override
    public void process() {
        TransferTask newTask = TaskManager.getInstance().createTaskForFile(NetDiskApplication.appContext, downloadInfo);
        // A null result from createTaskForFile skips all three steps silently, with no log entry,
        // unlike the other download processers.
        if (newTask != null) {
            TaskManager.getInstance().resumeTask(NetDiskApplication.appContext, newTask);
            FinishedIndicatorHelper.getInstance().sendFinishedBroadcast(1);
            if (listener != null) {
                listener.onLoadIndexed(newTask.taskId);
            }
        }
    }
}
