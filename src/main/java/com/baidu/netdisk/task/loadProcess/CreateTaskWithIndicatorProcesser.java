/*
 * Builds an upload task from a source path and name and hands it to TaskManager's resumeUploadTask
 * rather than the upload queue. It then sends the finished-indicator broadcast with argument 0.
 * Both steps run unconditionally, and the listener is never called.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.UploadTask;

public class CreateTaskWithIndicatorProcesser extends LoadProcesser {
    private String sourcePath;
    private String name;
    public CreateTaskWithIndicatorProcesser(String sourcePath, String name) {
        this.sourcePath = sourcePath;
        this.name = name;
    }

    @Override
    public void process() {
        UploadTask task = new UploadTask(NetDiskApplication.appContext, sourcePath, name);
        TaskManager.getInstance().resumeUploadTask(NetDiskApplication.appContext, task);
        FinishedIndicatorHelper.getInstance().sendFinishedBroadcast(0);
    }
}
