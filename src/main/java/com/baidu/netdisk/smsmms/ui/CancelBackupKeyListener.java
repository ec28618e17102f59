/*
 * On the back key (code 4) puts the progress view into the same canceling state as the cancel
 * button, minus the loading animation: canceling text, hidden progress, a disabled gray button,
 * then an advance call to the task manager.
 */
package com.baidu.netdisk.smsmms.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.xcloud.netdisk.R;

class CancelBackupKeyListener implements DialogInterface.OnKeyListener {
    final SmsmmsBackupMain backupMain;

    CancelBackupKeyListener(SmsmmsBackupMain smsmmsbackupmain) {
        backupMain = smsmmsbackupmain;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
    {
        if(keyCode == 4)
        {
            backupMain.mInfoText.setText(R.string.smsmms_canceling);
            backupMain.mInfoProgress.setVisibility(4);
            backupMain.mBnCancelButton.setEnabled(false);
            backupMain.mBnCancelButton.setTextColor(backupMain.getResources().getColor(R.color.smsmms_button_gray));
            SmsTaskManager.getInstance().advanceTask();
        }
        // Returns false so the dialog still receives the back key after these steps.
        return false;
    }
}
