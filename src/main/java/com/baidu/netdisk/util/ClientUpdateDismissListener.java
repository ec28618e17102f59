/*
 * Runs whenever a client-update dialog closes: if the update info marks a forced update, every
 * activity is finished.
 */
package com.baidu.netdisk.util;

import android.content.DialogInterface;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.netdisk.NetDiskApplication;

class ClientUpdateDismissListener implements DialogInterface.OnDismissListener {

    final DownloadApkHelper helper;

    final ClientUpdateInfo info;

    ClientUpdateDismissListener(DownloadApkHelper helper, ClientUpdateInfo info) {
        this.helper = helper;
        this.info = info;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The Integer from Integer.valueOf is unboxed for ==, so this compares by value with 1,
        // not by reference.
        if (Integer.valueOf(info.mIsForceUpdate) == 1) {
            ActivityStackHelper.finishAllActivities(NetDiskApplication.getAppContext());
        }
    }

}
