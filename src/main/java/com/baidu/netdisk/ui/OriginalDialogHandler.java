/*
 * Runs the original-image download screen as a small message loop on a weakly held screen. A 402
 * carries the cache lookup result: a found file closes the screen with RESULT_OK and broadcasts
 * 108, while null checks the network and either posts 401 or closes. A 401 starts the download,
 * and 400 repeatedly polls the task, updating the progress dialog and re-posting itself until the
 * task completes or fails.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.os.Environment;
import android.os.Message;

import com.baidu.netdisk.task.CompletedState;
import com.baidu.netdisk.task.FailedState;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.WeakHandler;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.xcloud.netdisk.R;

import java.io.File;

class OriginalDialogHandler extends WeakHandler<ImagePreviewActivityOriginalDialog> {

    @Override
    protected void onReferencedMessage(ImagePreviewActivityOriginalDialog
                                               dialog, Message msg) {
        switch (msg.what) {
            // 进度条更新
            case 400:
                // isFinishDialog is set by dismiss, by Back and by the no-network path; once set,
                // the poll loop ends because 400 is no longer re-posted.
                if (dialog.isFinishDialog) {
                    Logger.info("ImagePreviewActivityOriginalDialog", "isFinishDialog return*****************************");
                    return;
                }
                if ((dialog.mTask != null)
                        && (dialog.mTask.getCurrentState() instanceof CompletedState)) {
                    if (dialog.mOpeningDialog != null) {
                        dialog.mOpeningDialog.updateProgress(100);
                        // 再次查找原图缓存文件
                        dialog.afile = FileHelper.findCachedFile(dialog.filename,
                                dialog.filepath, dialog.remotepath, dialog.fullMd5,
                                dialog.filesize, dialog.mOpeningDialog.getContext());
                        if (dialog.afile != null) {
                            Logger.debug("ImagePreviewActivityOriginalDialog", " setResult(RESULT_OK);");
                            dialog.setResult(Activity.RESULT_OK);
                            // Message 108 is the one the image pager handler answers by refreshing
                            // the current bean and its pages.
                            HandlerBroadcaster.broadcastMessage(108, 0, 0);
                        } else {
                            dialog.setResult(Activity.RESULT_CANCELED);
                        }
                        dialog.finish();
                    }
                } else if ((dialog.mTask != null)
                        && (dialog.mTask.getCurrentState() instanceof FailedState)) {
                    if (dialog.mOpeningDialog != null) {
                        // Unmounted external storage is reported first; otherwise task status 1
                        // gets the source-not-found toast, and other failure statuses close with
                        // no toast.
                        if (!Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            ToastUtils
                                    .showAppToast(R.string.sdcard_unmounted);
                        } else if (dialog.mTask.status == 1) {
                            ToastUtils
                                    .showAppToast(R.string.source_file_not_found);
                        }
                        // 删除下载失败的缓存文件
                        new Thread(dialog.mRun).start();
                        dialog.setResult(Activity.RESULT_CANCELED);
                        dialog.finish();
                    }
                } else {
                    if (dialog.mOpeningDialog != null) {
                        if (dialog.mTask != null) {
                            // Each pass reads the task's percent, shows it, and posts 400 again at
                            // once, so polling continues as fast as the queue delivers until a
                            // terminal state or the finish flag.
                            dialog.mProgress = dialog.mTask.getProgress();
                            dialog.mOpeningDialog.updateProgress(dialog.mProgress);
                            dialog.mProgressHandler.sendEmptyMessage(400);
                        }
                    }
                }
                break;
            case 401:
                if (dialog.mOpeningDialog != null) {
                    dialog.downFileTemp(dialog.filepath,
                            dialog.mOpeningDialog.getContext(),
                            dialog.remotepath,
                            dialog.filesize);
                    Logger.info("ImagePreviewActivityOriginalDialog", "begin down load*****************************");
                    break;
                }
                // falls through
            case 402:
                // obj is the File from the cache lookup, null when no cached original exists.
                File file = (File) msg.obj;
                if (file == null) {
                    NetWorkConnectionChecker netWorkConnectionChecker = new NetWorkConnectionChecker(dialog);
                    // With a network, 401 starts the download; without one, the flag is set first
                    // so no poll runs, and the dialog and screen are closed.
                    if (netWorkConnectionChecker.checkNetworkAndPrompt()) {
                        dialog.mProgressHandler.sendEmptyMessage(401);
                    } else {
                        dialog.isFinishDialog = true;
                        //不关闭此dialog则还有一个转圈的存在
                        dialog.mOpeningDialog.dismiss();
                        dialog.finish();
                    }
                } else {
                    if (dialog.mOpeningDialog != null) {
                        dialog.mOpeningDialog.updateProgress(100);
                        dialog.setResult(Activity.RESULT_OK);
                        HandlerBroadcaster.broadcastMessage(108, 0, 0);
                        dialog.finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the screen weakly; messages that arrive after it is gone are dropped.
     */
    protected OriginalDialogHandler(ImagePreviewActivityOriginalDialog dialog) {
        super(dialog);
    }
}
