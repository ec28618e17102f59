/*
 * A Runnable that, on whatever thread runs it, hands the stored version's url to the helper to
 * download and install.
 */
package com.baidu.netdisk.util;

import android.content.Context;

import com.baidu.netdisk.io.model.filesystem.Version;

/**
 * Downloads the new version's apk and opens the installer.
 */
class ApkInstallTask implements Runnable {
    private final DownloadApkHelper helper;
    private final Version version;
    private final Context context;

    ApkInstallTask(DownloadApkHelper helper, Version version, Context context) {
        this.helper = helper;
        this.version = version;
        this.context = context;
    }

    @Override
    public void run() {
        // The url is read when the task runs, not when it is built.
        helper.downloadAndInstall(context, version.url);
    }
}
