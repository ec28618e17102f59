/*
 * Handles the overlay from showConntectDialog. Confirm logs acceptance and resumes pending tasks.
 * Cancel logs rejection, turns wifi-only on and notifies listeners. Both paths end in
 * dismissDialog, which removes the overlay and clears the handled flag.
 */
package com.baidu.netdisk.ui.manager;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TaskManager;

/**
 * WIFI 连接状态发生改变，弹出框
 */
class WifiConnectionChangeListener implements DialogCtrListener {
    final FlowAlertDialogManager manager;

    WifiConnectionChangeListener(FlowAlertDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        NetdiskStatisticsLog.increaseCount("accept_notwifi");
        TaskManager.getInstance().startPendingTasks();
        manager.dismissDialog();
    }

    @Override
    public void onCancel() {
        NetdiskStatisticsLog.increaseCount("reject_notwifi");
        manager.setWifiOnlyEnabled(true);
        manager.notifyStateChanged(true);
        manager.dismissDialog();
    }
}
