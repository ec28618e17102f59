/*
 * Carries the download of one offered update into run(), which hands the offered download URL to
 * the helper; the title and version name only go into the log.
 */
package com.baidu.netdisk.util;

import android.content.Context;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;

/**
 * Downloads the apk that the update check offered and opens the installer.
 */
class UpgradeDownloadTask implements Runnable {
    private final DownloadApkHelper helper;
    private final ClientUpdateInfo info;
    private final Context context;
    private final String title;

    UpgradeDownloadTask(DownloadApkHelper helper, ClientUpdateInfo info, Context context, String title) {
        this.helper = helper;
        this.info = info;
        this.context = context;
        this.title = title;
    }

    @Override
    public void run() {
        Logger.d("UpgradeDownloadTask", "download " + title + " " + info.mVername);
        // info.mDownurl is read when run() starts, not when the task is built.
        helper.downloadAndInstall(context, info.mDownurl);
    }
}
