/*
 * The only work here is SMS: backup starts first, then the observer is registered. The activity is
 * used only for its application context.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;

class QuickSettingsSyncRunnable implements Runnable {

    private final QuickSettingsActivity activity;

    QuickSettingsSyncRunnable(QuickSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // SMS
        SmsTaskManager.getInstance().startBackup();
        // 启动短信备份注册ContentObserver的Service
        NetdiskService.sendRegisterSmsObserver(activity.getApplicationContext());
    }

}
