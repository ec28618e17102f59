/*
 * Confirmation callback for the app list's uninstall dialog. On confirm it asks to uninstall the
 * package captured at click time and counts one removal; cancel does nothing.
 */
package com.baidu.netdisk.module.toolbox;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.BrowserLauncher;

class UninstallDialogListener implements DialogCtrListener {

    final AppUninstallClickListener clickListener;
    final String packageName;

    UninstallDialogListener(AppUninstallClickListener clickListener, String packageName){
        super();
        this.clickListener = clickListener;
        this.packageName = packageName;
    }

    @Override
    public void onConfirm() {
        // The list screen is reached through the click listener's adapter and serves as the
        // launching context.
        BrowserLauncher.uninstallPackage(clickListener.adapter.list, packageName);
        NetdiskStatisticsLog.increaseCount("remove_app");
    }

    @Override
    public void onCancel() {

    }

}
