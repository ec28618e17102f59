/*
 * Deletes the given task by id, then builds a new upload task from the source path and name and
 * puts it on the upload queue; the listener is not used.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.task.UploadTask;

public class RemoveAndCreateTaskProcesser extends LoadProcesser {
    private String sourcePath;
    private String name;
    private TransferTask task;
    public RemoveAndCreateTaskProcesser(String sourcePath, String name, TransferTask task) {
        this.sourcePath = sourcePath;
        this.name = name;
        this.task = task;
    }
    @Override
    public void process() {
        // task must be non-null, since its taskId is read before anything else runs.
        TaskManager.getInstance().deleteTask(task.taskId);
        UploadTask uploadTask = new UploadTask(NetDiskApplication.appContext, sourcePath, name);
        TaskManager.getInstance().enqueueUploadTask(NetDiskApplication.appContext, uploadTask);
    }
}
