/*
 * Confirm-button handler for CommonDialogHelper dialogs. It reads the helper's current listener
 * when clicked, calls onConfirm if one is set, and dismisses the dialog in every case.
 */
package com.baidu.netdisk.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button listener
 */
class ConfirmClickListener implements View.OnClickListener {
    final CommonDialogHelper manager;
    final Dialog dialog;

    ConfirmClickListener(CommonDialogHelper manager, Dialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        if (manager.listener != null) {
            manager.listener.onConfirm();
        }
        dialog.dismiss();
    }
}
