/*
 * On confirm, sends a request for the opposite of isViewMode with argument 3. Cancel does nothing.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

class SendRequestDialogListener implements DialogCtrListener {

    final MyNetdiskActivity activity;

    SendRequestDialogListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.sendRequestProxy(!activity.isViewMode, 3);
    }

    @Override
    public void onCancel() {

    }
}
