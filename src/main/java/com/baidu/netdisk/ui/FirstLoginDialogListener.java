/*
 * A dialog listener whose confirm only writes a debug log line. Cancel does nothing, so neither
 * button changes any state.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.Logger;

class FirstLoginDialogListener implements DialogCtrListener {

    final MyNetdiskActivity activity;

    FirstLoginDialogListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Logger.debug("MyNetdiskActivity", "showFirstLogin:onOkBtnClick:");
    }
    
    @Override
    public void onCancel() {
        
    }
}
