/*
 * On a dialog button click, raises GlobalConfig.retryCount, logs out through
 * NetDiskUtils.logoutSimple with true, and finishes the AlertActivity.
 */
package com.baidu.netdisk.ui;

import android.content.DialogInterface;

import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

final class LogoutClickListener implements android.content.DialogInterface.OnClickListener {
    final AlertActivity owner;

    LogoutClickListener(AlertActivity alertactivity) {
        owner = alertactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // A nonzero count stops AlertShowDialogRunnable from showing the dialog again.
        GlobalConfig.retryCount++;
        Logger.info("AlertActivity", "logoutwithoutResetAccount");
        NetDiskUtils.logoutSimple(owner, true);
        owner.finish();
    }
}
