/*
 * Click listener that dismisses the dialog handed to its constructor, for buttons that only need
 * to close that dialog.
 */
package com.baidu.netdisk.smsmms.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements android.view.View.OnClickListener {
    final SmsmmsBackupMain backupMain;
    final Dialog dialog;
    DialogDismissClickListener(SmsmmsBackupMain backupMain, Dialog dialog) {
        this.backupMain = backupMain;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
