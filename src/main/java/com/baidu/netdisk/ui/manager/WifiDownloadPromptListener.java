/*
 * Handles the overlay that showWifiDialogIfNeeded shows while wifi-only is on. Confirm logs
 * rejection and closes it. Cancel logs acceptance, turns wifi-only off, resumes pending tasks and
 * notifies listeners with true. Both paths end in dismissDialog.
 */
package com.baidu.netdisk.ui.manager;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TaskManager;

/**
 * Listener WifiDownloadPromptDialog
 */
class WifiDownloadPromptListener implements DialogCtrListener {
    final FlowAlertDialogManager manager;

    WifiDownloadPromptListener(FlowAlertDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        NetdiskStatisticsLog.increaseCount("reject_notwifi");
        manager.dismissDialog();
    }

    @Override
    public void onCancel() {
        NetdiskStatisticsLog.increaseCount("accept_notwifi");
        manager.setWifiOnlyEnabled(false);
        TaskManager.getInstance().startPendingTasks();
        manager.notifyStateChanged(true);
        manager.dismissDialog();
    }
}
