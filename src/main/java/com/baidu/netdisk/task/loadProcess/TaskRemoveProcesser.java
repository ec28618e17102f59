/*
 * Removes a task: it first reports the task id to the listener when one is set, then has
 * TaskManager stop the task with that id.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;

/**
 * 将任务删除
 */
public class TaskRemoveProcesser extends LoadProcesser {

    private TransferTask task;

    public TaskRemoveProcesser(TransferTask task) {
        this.task = task;
    }

    @Override
    public void process() {
        if (null != listener) {
            listener.onLoadIndexed(task.taskId);
        }
        TaskManager.getInstance().stopTask(task.taskId);
    }
}
