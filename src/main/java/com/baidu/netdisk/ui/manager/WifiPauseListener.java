/*
 * Listener for the handleWifiOnlyChange prompt shown off wifi. Both buttons log acceptance and
 * resume pending tasks. Confirm also turns wifi-only off and notifies true; cancel keeps the
 * setting and notifies false. The helper's handlers close the dialog.
 */
package com.baidu.netdisk.ui.manager;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TaskManager;

/**
 * WIFI 暂停listener
 */

class WifiPauseListener implements DialogCtrListener {
    final FlowAlertDialogManager manager;

    WifiPauseListener(FlowAlertDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        NetdiskStatisticsLog.increaseCount("accept_notwifi");
        manager.setWifiOnlyEnabled(false);
        TaskManager.getInstance().startPendingTasks();
        manager.notifyStateChanged(true);
    }

    @Override
    public void onCancel() {
        NetdiskStatisticsLog.increaseCount("accept_notwifi");
        TaskManager.getInstance().startPendingTasks();
        manager.notifyStateChanged(false);
    }
}
