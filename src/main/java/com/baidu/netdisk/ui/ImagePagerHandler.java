/*
 * Receives broadcast messages for the image pager through a weakly held activity and ignores them
 * once the activity is being destroyed. Message 103 with status 110 updates the matching preview
 * bean with the finished download's local file and, if that file is the one awaiting an
 * edit-and-share request, shares it to the chosen app. Message 108 refreshes the current bean and
 * rebuilds the pager pages.
 */
package com.baidu.netdisk.ui;

import android.net.Uri;
import android.os.Message;

import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.BrowserLauncher;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.WeakHandler;
import com.baidu.netdisk.util.openfile.ImagePreviewBean;

import java.io.File;

class ImagePagerHandler extends WeakHandler<ImagePagerActivity> {

    public ImagePagerHandler(ImagePagerActivity activity) {
        super(activity);
    }

    @Override
    protected void onReferencedMessage(ImagePagerActivity referencedObject,
                                       Message msg) {
        if (referencedObject != null && referencedObject.isDestroying()) {
            return;
        }

        switch (msg.what) {
            // 处理图片下载状态变更
            case 103:

                int taskId = msg.arg1;
                int status = msg.arg2;
                // Only status 110 is acted on; the task id in arg1 finds the bean through the
                // toolbar fragment's download map.
                if (status == 110 && referencedObject.mBootomToolBarFragment != null) {
                    // 更新图片预览bean中的下载文件路径
                    ImagePreviewBean downloadImagePreviewBean = referencedObject.mBootomToolBarFragment.getDownloadMap().get(taskId);
                    if (downloadImagePreviewBean != null) {
                        TransferTask task = TaskManager.getInstance().getTaskById(taskId);
                        if (task != null) {
                            downloadImagePreviewBean.refreshDownloadPic(task.getLocalFile());

                            Logger.debug("ImagePagerActivity", "message_download_update");

                            // A match against the task's remote path means this download is the
                            // one waiting to be shared with mNowEditTools.
                            if (referencedObject.mNowEditUrl != null && referencedObject.mNowEditUrl.equals(task.remotePath)) {
                                BrowserLauncher.shareFileToApp(referencedObject, "image/*", referencedObject.mNowEditTools,
                                        Uri.fromFile(new File(task.getLocalFilePath())));

                                // 处理完操作，则置空标示数据
                                referencedObject.mNowEditUrl = null;
                                referencedObject.mNowEditTools = null;
                            }
                        }
                    }
                }
                break;
            case 108:

                referencedObject.currentBean.refresh();
                // The adapter reports POSITION_NONE for every page, so this rebuilds each live
                // page from the refreshed beans.
                referencedObject.mPager.getAdapter().notifyDataSetChanged();

                Logger.debug("ImagePagerActivity",
                        "MessageUtil.IMAGEPAGER_REFRESH");
                break;
            default:
                break;
        }
    }
}
