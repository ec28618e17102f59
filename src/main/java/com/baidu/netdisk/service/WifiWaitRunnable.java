/*
 * Posted by NetWorkChangeDispatcher with a two-second delay once Wi-Fi arrives in wifi-only mode;
 * when run, it starts the pending tasks in TaskManager.
 */
package com.baidu.netdisk.service;

import com.baidu.netdisk.task.TaskManager;

class WifiWaitRunnable implements Runnable {

    final NetWorkChangeDispatcher parent;

    WifiWaitRunnable(NetWorkChangeDispatcher parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        TaskManager.getInstance().startPendingTasks();
    }
}
