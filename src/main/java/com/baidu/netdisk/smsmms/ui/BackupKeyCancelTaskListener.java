/*
 * Watches key presses on a dialog and, for key code 4 (the platform's back key), asks the shared
 * task manager to cancel the running task.
 */
package com.baidu.netdisk.smsmms.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;

class BackupKeyCancelTaskListener implements DialogInterface.OnKeyListener{
    final SmsmmsBackupMain backupMain;

    BackupKeyCancelTaskListener(SmsmmsBackupMain smsmmsbackupmain) {
        backupMain = smsmmsbackupmain;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
    {
        if(keyCode == 4)
        {
            SmsTaskManager.getInstance().cancelCurrentTask();
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs
        // afterwards.
        return false;
    }
}
