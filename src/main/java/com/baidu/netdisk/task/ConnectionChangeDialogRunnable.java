/*
 * When run, it shows the flow-alert manager's connection dialog using the flag captured at
 * construction. The dialog therefore reflects the state when the runnable was created, not when it
 * runs.
 */
package com.baidu.netdisk.task;

import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;

class ConnectionChangeDialogRunnable implements Runnable {
    final TaskManager taskManager;

    final boolean connectionFlag;

    ConnectionChangeDialogRunnable(TaskManager taskManager, boolean connectionFlag) {
        this.taskManager = taskManager;
        this.connectionFlag = connectionFlag;
    }

    @Override
    public void run() {
        FlowAlertDialogManager.getInstance().showConntectDialog(this.connectionFlag);
    }
}
