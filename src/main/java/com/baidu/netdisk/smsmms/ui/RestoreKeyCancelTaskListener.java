/*
 * Watches key presses on a restore dialog and, for key code 4 (the platform's back key), asks the
 * shared task manager to cancel the running task.
 */
package com.baidu.netdisk.smsmms.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;

 class RestoreKeyCancelTaskListener implements DialogInterface.OnKeyListener{
    final SmsmmsBackupMain backupMain;

    RestoreKeyCancelTaskListener(SmsmmsBackupMain smsmmsbackupmain) {
        backupMain = smsmmsbackupmain;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
    {
        if(keyCode == 4)
        {
            SmsTaskManager.getInstance().cancelCurrentTask();
        }
        // Returns false so the dialog's own back handling still runs after the cancel request.
        return false;
    }
}
