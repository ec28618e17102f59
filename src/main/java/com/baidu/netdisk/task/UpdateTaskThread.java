/*
 * Runs a loop that waits on its own monitor. When the handler posts a type and task id and
 * notifies, it forwards the latest values to the manager's fileNotifier under the manager's lock.
 * An interrupt during the wait ends the loop and the thread.
 */
package com.baidu.netdisk.task;

import com.baidu.netdisk.util.Logger;

/**
 * 后台更新任务状态的线程
 */
class UpdateTaskThread extends Thread {
    int type;
    int taskId;
    final TaskManager taskManager;

    public UpdateTaskThread(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    /**
     * 向后台任务传递需要处理的类型和相应的任务ID
     */
    public void postUpdate(int type, int taskId) {
        this.type = type;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        do {
            synchronized (this) {
                try {
                    Logger.info("TaskManager", "UpdateTaskThread started");
                    // wait() releases this monitor, which lets the handler enter its synchronized
                    // block to post and notify.
                    this.wait();
                } catch (InterruptedException e) {
                    Logger.warn("TaskManager", "UpdateTaskThread:" + e.getLocalizedMessage(), e);
                    break;
                }
            }

            // Notifier calls are serialised with other code that holds the manager's lock.
            synchronized (this.taskManager.lock) {
                Logger.info("showDialog", "type = " + this.type + "taskId = " + this.taskId);
                this.taskManager.fileNotifier.onTaskUpdated(this.taskId, this.type);
            }
        } while (true);
    }
}
