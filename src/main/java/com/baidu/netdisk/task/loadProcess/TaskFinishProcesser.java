/*
 * Ends a task's load step: it reports the task id to the listener if one is set, broadcasts that a
 * task of this type has finished, then asks TaskManager to start pending tasks.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;

/**
 * 处理任务结束
 */
public class TaskFinishProcesser extends LoadProcesser {

    private TransferTask task;

    public TaskFinishProcesser(TransferTask task) {
        this.task = task;
    }

    @Override
    public void process() {
        // The listener call is skipped when either the listener or the task is null; the broadcast
        // and pending-task start still run.
        if (null != listener && null != task) {
            listener.onLoadIndexed(task.taskId);
        }
        FinishedIndicatorHelper.getInstance().sendFinishedBroadcast(task.taskType);
        // Runs after the finish broadcast, so queued transfers start only once this task is
        // reported done.
        TaskManager.getInstance().startPendingTasks();
    }
}
