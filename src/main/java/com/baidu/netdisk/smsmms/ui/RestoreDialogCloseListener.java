/*
 * Click listener that closes the restore-related dialog passed to its constructor and does nothing
 * else when clicked.
 */
package com.baidu.netdisk.smsmms.ui;

import android.app.Dialog;
import android.view.View;

 class RestoreDialogCloseListener implements View.OnClickListener {
    final SmsmmsBackupMain backupMain;
    final Dialog dialog;

     RestoreDialogCloseListener(SmsmmsBackupMain smsmmsbackupmain, Dialog dialog1) {
        backupMain = smsmmsbackupmain;
        dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
