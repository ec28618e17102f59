/*
 * Receives the download helper's messages: PluginVideoDownloadTask sends what 1 with the plugin
 * failure string id in arg1 when a download or unzip fails, and every other what is ignored.
 */
package com.baidu.netdisk.util;

import android.os.Message;

/**
 * Shows the download helper's messages on the main thread: 1 is a toast of the string arg1.
 */
class PluginDownloadHandler extends WeakHandler<DownloadApkHelper> {

    PluginDownloadHandler(DownloadApkHelper helper) {
        super(helper);
    }

    @Override
    protected void onReferencedMessage(DownloadApkHelper helper, Message msg) {
        if (msg.what == 1) {
            ToastUtils.showAppToast(msg.arg1);
        }
    }
}
