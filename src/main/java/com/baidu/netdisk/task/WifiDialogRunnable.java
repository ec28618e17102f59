/*
 * When run, it asks the dialog manager to show the Wi-Fi dialog over the current top activity if
 * needed. It passes whether the task manager holds any tasks, and the count is read at run time.
 */
package com.baidu.netdisk.task;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;

class WifiDialogRunnable implements Runnable {
    final TaskManager taskManager;

    WifiDialogRunnable(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public void run() {
        FlowAlertDialogManager.getInstance().showWifiDialogIfNeeded(BaseActivity.getTopActivity(), this.taskManager.getTotalTaskCount() > 0);
    }
}
