/*
 * Records size changes for an UploadTask both in memory and in the task database; name changes are
 * ignored, so the upload's name stays as created.
 */
package com.baidu.netdisk.filetransfer.transmitter.updatecallback.impl;

import com.baidu.netdisk.filetransfer.transmitter.updatecallback.IUpdateCallback;
import com.baidu.netdisk.task.TaskDbHelper;
import com.baidu.netdisk.task.UploadTask;

/**
 * <p>
 * Upload update callback from UploadTask
 * </p>
 */
public class UploadUpdateCallback implements IUpdateCallback {
    private UploadTask task;

    public UploadUpdateCallback(UploadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onSizeUpdate(long size) {
        task.fileSize = size;
        TaskDbHelper.updateSize(task.taskId, task.fileSize);
    }

    @Override
    public void onNameUpdate(String name) {}

}
