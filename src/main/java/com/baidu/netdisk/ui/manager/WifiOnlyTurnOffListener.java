/*
 * Listener for the CommonDialogHelper prompt that handleWifiOnlyChange raises on wifi. It does not
 * call dismissDialog, because the helper's button handlers close that dialog. Confirm turns
 * wifi-only off and resumes tasks, and both paths notify listeners with false.
 */
package com.baidu.netdisk.ui.manager;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TaskManager;

/**
 * 关闭仅WIFI 提示框 listener
 */
class WifiOnlyTurnOffListener implements DialogCtrListener {
    final FlowAlertDialogManager manager;

    WifiOnlyTurnOffListener(FlowAlertDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        NetdiskStatisticsLog.increaseCount("accept_notwifi");
        manager.setWifiOnlyEnabled(false);
        TaskManager.getInstance().startPendingTasks();
        manager.notifyStateChanged(false);
    }

    @Override
    public void onCancel() {
        NetdiskStatisticsLog.increaseCount("reject_notwifi");
        manager.notifyStateChanged(false);
    }
}
