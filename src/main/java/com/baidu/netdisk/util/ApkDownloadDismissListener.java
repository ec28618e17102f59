/*
 * Runs whenever an update dialog closes, for any reason: if the version is a forced update
 * (forceUpdate equal to 1), every activity is finished, so closing a forced-update dialog leaves
 * no activity open.
 */
package com.baidu.netdisk.util;

import android.content.DialogInterface;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.io.model.filesystem.Version;

class ApkDownloadDismissListener implements DialogInterface.OnDismissListener {

    final DownloadApkHelper helper;

    final Version version;

    ApkDownloadDismissListener(DownloadApkHelper helper, Version version) {
        this.helper = helper;
        this.version = version;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (version.forceUpdate == 1) {
            ActivityStackHelper.finishAllActivities(NetDiskApplication
                    .getAppContext());
        }
    }

}
