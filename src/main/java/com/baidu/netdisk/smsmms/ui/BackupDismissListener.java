/*
 * Does nothing when the dialog it is attached to closes; it only holds the backup screen passed to
 * its constructor.
 */
package com.baidu.netdisk.smsmms.ui;

import android.content.DialogInterface;

class BackupDismissListener implements android.content.DialogInterface.OnDismissListener {
    final SmsmmsBackupMain backupMain;

    BackupDismissListener(SmsmmsBackupMain smsmmsbackupmain) {
        backupMain = smsmmsbackupmain;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
    }
}
