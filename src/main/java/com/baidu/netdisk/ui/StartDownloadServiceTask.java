/*
 * Runs on the UI thread after download tasks are moved between accounts, initializing the task
 * manager's tasks with the application context.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.task.TaskManager;

class StartDownloadServiceTask implements Runnable {
    final MoveDownloadTasksTask task;

    StartDownloadServiceTask(MoveDownloadTasksTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // 开启任务管理器初始化任务
        TaskManager.getInstance().initializeTasks(task.activity.getApplicationContext());
    }
}
