/*
 * Click listener that just dismisses the dialog it was built with, for buttons whose only job is
 * closing their own dialog.
 */
package com.baidu.netdisk.smsmms.ui;

import android.app.Dialog;
import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
    final SmsmmsBackupMain backupMain;
    final Dialog dialog;

    DialogCloseClickListener(SmsmmsBackupMain smsmmsbackupmain, Dialog dialog1) {
        backupMain = smsmmsbackupmain;
        dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
