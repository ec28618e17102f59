/*
 * Closes the backup screen's restore result dialog, read from its restoreResultDialog field at
 * click time, when a button in that dialog is clicked.
 */
package com.baidu.netdisk.smsmms.ui;

import android.view.View;

class RestoreResultDismissListener implements android.view.View.OnClickListener {
    final SmsmmsBackupMain backupMain;

    RestoreResultDismissListener(SmsmmsBackupMain smsmmsbackupmain) {
        backupMain = smsmmsbackupmain;
    }

    @Override
    public void onClick(View view)
    {
        backupMain.restoreResultDialog.dismiss();
    }
}
