/*
 * Runs the logout sequence once the user confirms the logout dialog. It counts the logout and
 * uploads statistics when the network allows, records the daily-active logout, cancels contact
 * sync and flushes the multi-field statistics. It then calls NetDiskUtils.logout for the settings
 * activity. Cancelling does nothing, and the statistics steps all run before the logout call.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.contactsync.ContactSDKManager;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.NetDiskUtils;

class LogoutDialogListener implements DialogCtrListener {
    final SettingsActivity activity;

    LogoutDialogListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        NetdiskStatisticsLog.increaseCount("logout_count");
        NetdiskStatisticsLog.uploadIfNetworkAvailable();

        // 日活统计_用户注销
        DailyActiveUtils.activeLogout();

        ContactSDKManager.getInstance().cancelSync(7);

        // 我的资源 退出登录时 当前界面 退出阅读统计
        NetdiskStatisticsLogForMutilFields.getInstance().tryUpload();

        NetDiskUtils.logout(activity, true, false);
    }

    @Override
    public void onCancel() {
    }
}
