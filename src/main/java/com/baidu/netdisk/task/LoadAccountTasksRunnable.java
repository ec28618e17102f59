/*
 * Loads tasks for whichever account id sits in the static TaskManager.currentAccountId when run()
 * executes. A switch of account before then changes which tasks load.
 */
package com.baidu.netdisk.task;

import com.baidu.netdisk.util.Logger;

class LoadAccountTasksRunnable implements Runnable {
    final TaskManager taskManager;

    LoadAccountTasksRunnable(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public void run() {
        Logger.debug("TaskManager", "mAccountId=" + TaskManager.currentAccountId);
        this.taskManager.loadTasksForAccount(TaskManager.currentAccountId);
    }
}
