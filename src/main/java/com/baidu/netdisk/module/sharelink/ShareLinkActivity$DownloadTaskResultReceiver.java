/*
 * Callback for a download task started from the share link screen; it keeps the activity so that a
 * successful download can open the transfer list from it.
 */
package com.baidu.netdisk.module.sharelink;

import android.os.Handler;

import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;
import com.baidu.netdisk.task.TaskResultReceiver;

/**
 * Download task receiver: success opens the transfer list's download page, and failure is ignored.
 */
class ShareLinkActivity$DownloadTaskResultReceiver extends TaskResultReceiver {

    final ShareLinkActivity activity;

    ShareLinkActivity$DownloadTaskResultReceiver(ShareLinkActivity shareLinkActivity, Handler handler) {
        super(handler);
        this.activity = shareLinkActivity;
    }

    @Override
    public void onSuccess() {
        // The stored activity is the context, so the receiver holds the activity for as long as it
        // lives.
        TransferListTabActivity.startDownloadActivity(this.activity);
    }

    @Override
    public void onFailure() {
    }

}
