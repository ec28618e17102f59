/*
 * Handles clicks on the dialog's body text: it calls onConfirm on the owner's listener when one is
 * set, then always dismisses the dialog, so a tap on the content acts like confirming.
 */
package com.baidu.netdisk.browser.ui;

import android.app.Dialog;
import android.view.View;

class DialogContentClickListener implements View.OnClickListener {
    final Dialog dialog;
    final BrowserDialogHelper owner;
    
    DialogContentClickListener(BrowserDialogHelper owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        if (owner.listener != null){
            owner.listener.onConfirm();
        }
        dialog.dismiss();
    }
}
