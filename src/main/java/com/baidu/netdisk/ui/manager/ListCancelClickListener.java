/*
 * Cancel-button handler used by list dialogs from CommonDialogHelper. It calls onCancel on the
 * helper's current listener, if one is set, and then dismisses the dialog.
 */
package com.baidu.netdisk.ui.manager;

import android.app.Dialog;
import android.view.View;

/**
 * List cancel button click listener
 */
class ListCancelClickListener implements View.OnClickListener {
    final CommonDialogHelper manager;
    final Dialog dialog;

    ListCancelClickListener(CommonDialogHelper manager, Dialog dialog) {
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
