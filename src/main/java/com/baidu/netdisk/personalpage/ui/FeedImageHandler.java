/*
 * Handles messages posted to the image pager through a weakly held activity, and drops them once
 * the activity is gone or being destroyed. Message 108 refreshes the current bean's original
 * picture and redraws the pager. Message 103 carries a task id in arg1 and a status in arg2.
 * Status 110 finds the bean waiting on that task in downloadMap, points it at the task's local
 * file and redraws the pager.
 */
package com.baidu.netdisk.personalpage.ui;

import android.net.Uri;
import android.os.Message;

import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.BrowserLauncher;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.WeakHandler;
import com.baidu.netdisk.util.openfile.ImagePreviewBean;

import java.io.File;

class FeedImageHandler extends WeakHandler<FeedImagePagerActivity> {
    public FeedImageHandler(final FeedImagePagerActivity activity) {
        super(activity);
    }

    @Override
    protected void onReferencedMessage(final FeedImagePagerActivity activity, Message msg) {
        if (activity == null || activity.isDestroying()) {
            return;
        }

        switch (msg.what) {
            case 108:
                activity.currentBean.refreshOriginalPic();
                (activity.mPager.getAdapter()).notifyDataSetChanged();

                Logger.debug("FeedImagePagerActivity", "MessageUtil.IMAGEPAGER_REFRESH");
                break;
            case 103:
                int taskId = msg.arg1;
                int status = msg.arg2;
                switch (status) {
                    case 110:
                        ImagePreviewBean imageBean = activity.downloadMap.get(taskId);
                        // A task id with no bean in downloadMap, or one TaskManager no longer
                        // knows, is ignored.
                        if (imageBean != null) {
                            TransferTask downloadTask =
                                    TaskManager.getInstance().getTaskById(taskId);
                            if (downloadTask != null) {
                                imageBean.refreshDownloadPic(downloadTask.getLocalFile());
    
                                (activity.mPager.getAdapter()).notifyDataSetChanged();
    
                                Logger.debug("FeedImagePagerActivity", "message_download_update");

                                // When the task's remote path matches mNowEditUrl, the local file
                                // is shared with mNowEditTools as an image. Both fields are then
                                // cleared, so a later update for the same path does not share it
                                // again.
                                if (activity.mNowEditUrl != null && activity.mNowEditUrl
                                        .equals(downloadTask.remotePath)) {
                                    BrowserLauncher.shareFileToApp(activity, "image/*", activity
                                            .mNowEditTools, Uri.fromFile(new File(downloadTask
                                            .getLocalFilePath())));
                                    activity.mNowEditUrl = null;
                                    activity.mNowEditTools = null;
                                }
                            }
                        }

                        break;
                    default:
                        break;

                    }
                break;
            default:
                break;
        }
    }
}
