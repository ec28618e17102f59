/*
 * Runs on the UI thread to show a download failure. It maps the error code to a message string and
 * shows the retry button and its divider for some codes. It then stops and hides the progress
 * view.
 */
package com.baidu.netdisk.ui;

import com.baidu.xcloud.netdisk.R;

final class BTDownloadErrorRunnable implements Runnable {
    final BTDownloadStatusCallback callback;
    final int reason;

    BTDownloadErrorRunnable(BTDownloadStatusCallback btdownloadstatuscallback, int i) {
        callback = btdownloadstatuscallback;
        reason = i;
    }

    public void run() {
        // Skips all UI work if the activity is finishing or has no context.
        if (!callback.activity.isFinishing() && callback.activity.getContext() != null) {
            int i = -1;
            // Codes 101 and 102 give the network message with retry shown. 2000 and 2001 give
            // their own messages without retry. Any other code gives the generic failure text with
            // retry shown.
            switch (reason) {
                case 101:
                case 102:
                    i = R.string.sharelink_error_network;
                    callback.activity.mRetryBtn.setVisibility(0);
                    callback.activity.mVerticalLine.setVisibility(0);
                    break;

                case 2000:
                    i = R.string.source_file_not_found;
                    break;
                case 2001:
                    i = R.string.baidu_yun_no_storage;
                    break;
                default:
                    i = R.string.upload_failed_normal;
                    callback.activity.mRetryBtn.setVisibility(0);
                    callback.activity.mVerticalLine.setVisibility(0);
                    break;
            }
            callback.activity.mProgressView.clearAnimation();
            // 8 is View.GONE, and the 0 used above is View.VISIBLE.
            callback.activity.mProgressView.setVisibility(8);
            callback.activity.mDownloadStatus.setText(i);
        }
    }
}
