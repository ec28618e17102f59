/*
 * Dialog callback that, on confirm, asks to uninstall the package shown by the details screen and
 * counts one removal; cancelling does nothing.
 */
package com.baidu.netdisk.module.toolbox;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.BrowserLauncher;

class AppDetailsRemoveListener implements DialogCtrListener {

    final StrengthenAppDetails details;

    AppDetailsRemoveListener(StrengthenAppDetails details){
        super();
        this.details = details;
    }

    @Override
    public void onConfirm() {
        // The details screen is the launching context, and its mPackageName field names the
        // package.
        BrowserLauncher.uninstallPackage(details, details.mPackageName);
        NetdiskStatisticsLog.increaseCount("remove_app");
    }

    @Override
    public void onCancel() {

    }

}
