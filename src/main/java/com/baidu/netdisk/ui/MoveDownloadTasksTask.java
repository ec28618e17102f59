/*
 * Moves download tasks from the anonymous account into the current one off the UI thread, then
 * posts a task to the UI thread that initializes the task manager.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.task.TaskDbHelper;
import com.baidu.netdisk.util.Logger;

class MoveDownloadTasksTask implements Runnable {
    final LoginRegisterActivity activity;
    final int taskCount;

    MoveDownloadTasksTask(LoginRegisterActivity activity, int taskCount) {
        this.activity = activity;
        this.taskCount = taskCount;
    }

    @Override
    public void run() {
        int count = TaskDbHelper.moveTasksFromAccount(activity.getApplicationContext(), taskCount);
        Logger.debug("LoginRegisterActivity", "从匿名账号下转移" + count + "个下载任务");
        activity.runOnUiThread(new StartDownloadServiceTask(this));
    }
}
