/*
 * Closes the BT download dialog by finishing its activity when the bound view is clicked.
 */
package com.baidu.netdisk.ui;

import android.view.View;

final class BTDownloadCloseListener implements android.view.View.OnClickListener {
    final BTDownloadDialogActivity activity;

    BTDownloadCloseListener(BTDownloadDialogActivity btdownloaddialogactivity) {
        activity = btdownloaddialogactivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
