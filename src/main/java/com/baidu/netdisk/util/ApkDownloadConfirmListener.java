/*
 * Forwards the update dialog's confirm button to the helper, which starts downloading the stored
 * version for the stored activity; cancel does nothing.
 */
package com.baidu.netdisk.util;

import android.app.Activity;

import com.baidu.netdisk.io.model.filesystem.Version;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

class ApkDownloadConfirmListener implements DialogCtrListener {

    final DownloadApkHelper helper;

    final Activity activity;

    final Version version;

    ApkDownloadConfirmListener(DownloadApkHelper helper, Activity activity,
            Version version) {
        this.helper = helper;
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onConfirm() {
        // The same activity and version the dialog was built with are passed on, so the download
        // matches what the user accepted.
        helper.startDownloadVersion(activity, version);
    }

    @Override
    public void onCancel() {
    }

}
