/*
 * Applies size and name changes reported during a download to the DownloadTask and writes each one
 * to the task database by taskId, keeping memory and storage in step.
 */
package com.baidu.netdisk.filetransfer.transmitter.updatecallback.impl;

import com.baidu.netdisk.filetransfer.transmitter.updatecallback.IUpdateCallback;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.task.TaskDbHelper;
import com.baidu.netdisk.util.FileHelper;

/**
 * <p>
 * Download update callback from DownloadTask
 * </p>
 */
public class DownloadUpdateCallback implements IUpdateCallback {

    private DownloadTask task;

    public DownloadUpdateCallback(DownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onSizeUpdate(long size) {
        task.fileSize = size;
        TaskDbHelper.updateSize(task.taskId, task.fileSize);
    }

    @Override
    public void onNameUpdate(String name) {
        task.taskName = name;
        // Keeps the current directory and swaps only the file name; the name is appended directly,
        // so the directory string must already end in a separator.
        task.localPath = FileHelper.getDirectoryPath(task.localPath) + name;
        TaskDbHelper.updateLocalUrl(task.taskId, task.localPath);
    }
}
