/*
 * Handles clicks on the dialog's cancel button: it calls onCancel on the owner's listener when one
 * is set, then dismisses the dialog whether or not a listener exists.
 */
package com.baidu.netdisk.browser.ui;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    
    final BrowserDialogHelper owner;
    final Dialog dialog;
    
    DialogCancelListener(BrowserDialogHelper owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null){
            owner.listener.onCancel();
        }
        dialog.dismiss();
    }

}
