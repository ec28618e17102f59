/*
 * Cancel button of the device-choice dialog: it closes the dialog first and then asks the task
 * manager to cancel the current task.
 */
package com.baidu.netdisk.smsmms.ui;

import android.view.View;

import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;

class DeviceDialogCancelListener implements android.view.View.OnClickListener {
    final SmsmmsBackupMain backupMain;

    DeviceDialogCancelListener(SmsmmsBackupMain smsmmsbackupmain) {
        backupMain = smsmmsbackupmain;
    }

    @Override
    public void onClick(View view)
    {
        backupMain.deviceChoosenDialog.dismiss();
        SmsTaskManager.getInstance().cancelCurrentTask();
    }
}
