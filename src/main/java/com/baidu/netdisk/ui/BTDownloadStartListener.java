/*
 * Starts the BT download by calling startBTDownload on the dialog activity when the bound view is
 * clicked.
 */
package com.baidu.netdisk.ui;

import android.view.View;

final class BTDownloadStartListener implements android.view.View.OnClickListener {
    final BTDownloadDialogActivity activity;

    BTDownloadStartListener(BTDownloadDialogActivity btdownloaddialogactivity) {
        activity = btdownloaddialogactivity;
    }

    public void onClick(View view) {
        activity.startBTDownload();
    }
}
