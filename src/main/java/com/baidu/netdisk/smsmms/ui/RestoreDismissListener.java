/*
 * Gives a restore dialog an empty dismiss handler; it only keeps the backup screen given at
 * construction.
 */
package com.baidu.netdisk.smsmms.ui;

import android.content.DialogInterface;

class RestoreDismissListener implements  DialogInterface.OnDismissListener{

    final SmsmmsBackupMain backupMain;

    RestoreDismissListener(SmsmmsBackupMain smsmmsbackupmain) {
        backupMain = smsmmsbackupmain;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
    }
}
