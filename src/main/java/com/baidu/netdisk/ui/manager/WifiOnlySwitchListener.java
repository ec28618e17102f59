/*
 * Handles the overlay that showWifiDialogIfNeeded shows while wifi-only is off. Confirm logs
 * rejection, turns wifi-only on and notifies listeners. Cancel logs acceptance and resumes pending
 * tasks without changing the setting. Both paths close through dismissDialog.
 */
package com.baidu.netdisk.ui.manager;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TaskManager;

/**
 * WIFI only switch
 */
class WifiOnlySwitchListener implements DialogCtrListener {
    final FlowAlertDialogManager manager;

    WifiOnlySwitchListener(FlowAlertDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        NetdiskStatisticsLog.increaseCount("reject_notwifi");
        manager.setWifiOnlyEnabled(true);
        manager.notifyStateChanged(true);
        manager.dismissDialog();
    }

    @Override
    public void onCancel() {
        NetdiskStatisticsLog.increaseCount("accept_notwifi");
        TaskManager.getInstance().startPendingTasks();
        manager.dismissDialog();
    }
}
