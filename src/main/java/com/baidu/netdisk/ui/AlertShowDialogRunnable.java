/*
 * When run, shows dialog 0 of the AlertActivity, but only while GlobalConfig.retryCount is still
 * zero; LogoutClickListener raises that count.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.util.GlobalConfig;

final class AlertShowDialogRunnable implements Runnable {
    final AlertActivity owner;

    AlertShowDialogRunnable(AlertActivity alertactivity) {
        owner = alertactivity;
    }

    public void run() {
        if (GlobalConfig.retryCount == 0)
            owner.showDialog(0);
    }
}
