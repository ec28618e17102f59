/*
 * Builds an upload task from the given source path and name and puts it on the upload queue
 * through the shared TaskManager when process() runs; nothing is checked first and no listener is
 * notified.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.UploadTask;

public class CreateTaskProcesser extends LoadProcesser {
    private String sourcePath;
    private String name;
    public CreateTaskProcesser(String sourcePath, String name) {
        this.sourcePath = sourcePath;
        this.name = name;
    }

    @Override
    public void process() {
        UploadTask uploadTask = new UploadTask(NetDiskApplication.appContext, sourcePath, name);
        TaskManager.getInstance().enqueueUploadTask(NetDiskApplication.appContext, uploadTask);
    }
}
