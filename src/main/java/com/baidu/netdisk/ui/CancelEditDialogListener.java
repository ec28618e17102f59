/*
 * On confirm, leaves the activity's current operation and resets its left button, in that order.
 * Cancel does nothing.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

class CancelEditDialogListener implements DialogCtrListener {

    final MyNetdiskActivity activity;

    CancelEditDialogListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.cancel();
        activity.changeLeftButtonMode();
    }

    @Override
    public void onCancel() {
    }

}
