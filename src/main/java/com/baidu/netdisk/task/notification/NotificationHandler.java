/*
 * Receives the messages that TransferNotificationManager sends and unpacks the title, text and
 * failed count from each message's bundle. It turns each message code into a status-bar progress
 * or result notification through NotificationUtil. Nothing is shown while the account has no
 * bduss.
 */
package com.baidu.netdisk.task.notification;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.netdisk.util.WeakHandler;

class NotificationHandler extends WeakHandler<TransferNotificationManager> {

    public NotificationHandler(TransferNotificationManager owner) {
        super(owner);
    }

    @Override
    protected void onReferencedMessage(TransferNotificationManager owner, Message msg) {
        final AccountUtils accountUtils = AccountUtils.getInstance();
        String bduss = accountUtils.getBduss();

        // The sender applies the same bduss check, but this one runs when the message is handled,
        // so a message queued while a bduss existed is dropped if the bduss has since become
        // empty.
        if (TextUtils.isEmpty(bduss)) {
            return;
        }

        final Bundle bundle = msg.getData();
        String title = "";
        String text = "";
        int failedCount = 0;
        // Done messages carry no content_title, so title becomes null for them; only the progress
        // cases read it.
        if (bundle != null) {
            title =
                    bundle.getString("content_title");
            text =
                    bundle.getString("content_text");
            failedCount =
                    bundle.getInt("failed_count");
        }
        switch (msg.what) {
            case 1001: // upload progress
                // These codes match the ids 1001 and 1002 chosen in updateProgressNotification; an
                // empty text skips the update.
                if (!TextUtils.isEmpty(text)) {
                    NotificationUtil.showUploadProgress(
                            NetDiskApplication.getAppContext(),
                            title, text);
                }
                break;
            case 1002: // download progress
                if (!TextUtils.isEmpty(text)) {
                    NotificationUtil.showDownloadProgress(
                            NetDiskApplication.getAppContext(),
                            title, text);
                }
                break;
            case 1003: // upload done
                // A result is posted only when NotificationUtil reports no upload in progress, so
                // a finish that arrives while it still reports uploading shows nothing.
                if (!NotificationUtil.getUploading()) {
                    NotificationUtil.showUploadResult(
                            NetDiskApplication.getAppContext(),
                            text, failedCount);
                }
                break;
            case 1004: // download done
                if (!NotificationUtil.getDownloading()) {
                    NotificationUtil.showDownloadResult(
                            NetDiskApplication.getAppContext(),
                            text, failedCount);
                }
                break;
            default:
                break;

        }
    }

}
