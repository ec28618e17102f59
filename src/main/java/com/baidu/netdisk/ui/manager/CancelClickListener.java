/*
 * Cancel-button handler for dialogs built by CommonDialogHelper. It reports onCancel to whatever
 * listener the helper holds at click time, then dismisses the dialog.
 */
package com.baidu.netdisk.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button click listener
 */
class CancelClickListener implements View.OnClickListener {
    final CommonDialogHelper manager;
    final Dialog dialog;

    CancelClickListener(CommonDialogHelper manager, Dialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        if (manager.listener != null) {
            manager.listener.onCancel();
        }

        dialog.dismiss();
    }
}
