/*
 * Forwards the client-update dialog's confirm button to the helper, which starts the client update
 * download with the stored activity, update info and title; cancel does nothing.
 */
package com.baidu.netdisk.util;

import android.app.Activity;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

class ClientUpdateConfirmListener implements DialogCtrListener {

    final DownloadApkHelper helper;

    final Activity activity;

    final ClientUpdateInfo info;

    final String title;

    ClientUpdateConfirmListener(DownloadApkHelper helper, Activity activity,
            ClientUpdateInfo info, String title) {
        this.helper = helper;
        this.activity = activity;
        this.info = info;
        this.title = title;
    }

    @Override
    public void onConfirm() {
        // Passes on the same info and title the dialog showed, so the download and its
        // notification match what was offered.
        helper.startDownloadClientUpdate(activity, info, title);
    }

    @Override
    public void onCancel() {
    }

}
