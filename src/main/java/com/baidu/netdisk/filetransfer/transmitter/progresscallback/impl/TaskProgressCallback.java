/*
 * Pushes each progress report onto a DownloadTask. onProgress stores the percentage on the task
 * and writes the transferred byte count into the task's createdTime field. It then broadcasts code
 * 101 with the task id and percentage, and logs the value.
 */
package com.baidu.netdisk.filetransfer.transmitter.progresscallback.impl;

import com.baidu.netdisk.filetransfer.transmitter.progresscallback.IProgressCallback;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;

/**
 * 用于下载计算进度并通知ui进度条.
 */
public class TaskProgressCallback implements IProgressCallback {
    /**
     * 用于回调的任务信息
     */
    private DownloadTask task;

    /**
     * 构造回调.
     * 
     * @param task
     *            下载任务
     */
    public TaskProgressCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress, long downloadedSize) {
        task.setProgress(progress);
        task.createdTime = downloadedSize;

        // 进度改变 通知ui更新
        HandlerBroadcaster.broadcastMessage(101, task.taskId, progress);
        Logger.d("TaskProgressCallBackImpl", "DownloadTaskImpl onProgress = " + progress);

    }
}
