/*
 * Asks the DownloadApkHelper singleton to download the video plugin using the application context,
 * with both flags false and a null last argument.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.util.DownloadApkHelper;

class QuickSettingsUpdateRunnable implements Runnable {

    private final QuickSettingsActivity activity;

    QuickSettingsUpdateRunnable(QuickSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DownloadApkHelper.getInstance().downloadVideoPlugin(activity.getApplicationContext(), false, false, null);
    }

}
