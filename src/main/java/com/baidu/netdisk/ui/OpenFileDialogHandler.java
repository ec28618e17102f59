/*
 * Drives opening a remote file by reading and writing the OpenFileDialog's fields directly, so it
 * shares that state with the download thread, the progress dialog and the cleanup runnable.
 * Message 401 starts a temporary download when a progress dialog exists; otherwise it falls into
 * 402. Message 402 returns an already-local file to the caller or opens it. Message 400 is a poll:
 * it sends itself again every 500 ms while the task runs. When the task completes or fails, 400
 * opens the file or reports the error, then finishes the dialog.
 */
package com.baidu.netdisk.ui;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.task.CompletedState;
import com.baidu.netdisk.task.FailedState;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.io.File;

class OpenFileDialogHandler extends Handler {

    private final OpenFileDialog dialog;

    OpenFileDialogHandler(OpenFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 400:
                // The back key in the progress dialog sets this flag. The poll then stops without
                // sending itself again, which ends the loop.
                if (dialog.isFinishDialog) {
                    break; // do nothing
                }
                // Both the task and the progress dialog must exist. Without the dialog, even a
                // completed task drops into the last branch, which also needs the dialog, so
                // polling ends with no message.
                if (dialog.mTask != null && dialog.mTask.getCurrentState() instanceof CompletedState
                        && dialog.mOpeningDialog != null) {
                    dialog.mOpeningDialog.setProgress(100);

                    dialog.mFile = dialog.mTask.getLocalFile();
                    // A completed task with no local file still finishes the dialog, without
                    // opening anything.
                    if (dialog.mFile != null) {
                        // A third-party caller gets the file back through setDataBack. Otherwise
                        // the file is first passed to the media scan and then opened.
                        if (dialog.mIsFromThirdApp) {
                            dialog.setDataBack(dialog.mFile);
                        } else {
                            FileHelper.scanMediaFile(dialog.mOpeningDialog.getContext(),
                                    dialog.mFile.getAbsolutePath());
                            Logger.i("OpenFileDialog", "afile : " + dialog.mFile);
                            OpenFileHelper.getInstance().openFile(dialog.mFile, dialog.mOpeningDialog.getContext());
                        }
                    }
                    dialog.finish();
                } else if (dialog.mTask != null && dialog.mTask.getCurrentState() instanceof FailedState
                        && dialog.mOpeningDialog != null) {
                    // These checks run in order and only one toast shows. An unmounted card wins
                    // over a task status of 3, which wins over a lost network; anything else gets
                    // the generic open error.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ToastUtils.showToast(dialog.mOpeningDialog.getContext(), R.string.sdcard_unmounted);
                    } else if (dialog.mTask.status == 3) {
                        ToastUtils.showToast(dialog.mOpeningDialog.getContext(),
                                R.string.download_failed_no_sdcard_space);
                    } else if (!NetWorkStatus.isConnected()) {
                        ToastUtils.showToast(dialog.mOpeningDialog.getContext().getApplicationContext(),
                                R.string.network_exception_message);
                    } else {
                        ToastUtils.showToast(dialog.mOpeningDialog.getContext().getApplicationContext(),
                                R.string.open_file_error);
                    }
                    // mRun is started on a new thread so its work stays off this handler.
                    // Transfer-list tasks skip it.
                    if (!dialog.isTransferListTask) {
                        new Thread(dialog.mRun).start();
                    }
                    dialog.finish();
                } else {
                    if (dialog.mOpeningDialog != null && dialog.mTask != null) {
                        dialog.mProgress = dialog.mTask.getProgress();
                        // Rate text is shown only for files of 3 MiB (3,145,728 bytes) or more;
                        // smaller files update only the bar.
                        if (dialog.mTask.fileSize >= 3 * 1024 * 1024) {
                            dialog.mOpeningDialog.setRateText(dialog.mTask.rateText);
                        }
                        dialog.mOpeningDialog.setProgress(dialog.mProgress);
                        // Queues this same poll again after 500 ms. The loop lasts until the task
                        // completes or fails, isFinishDialog is set, or the dialog or task becomes
                        // null.
                        dialog.mProgressHandler.sendEmptyMessageDelayed(400, 500);
                        Logger.d("OpenFileDialog", "message_open_file progress = " + dialog.mProgress);
                    }
                }
                break;
            case 401:
                // With a dialog, 401 starts downFileTemp on the remote path and size and returns.
                // Without one, it runs the 402 code below.
                if (dialog.mOpeningDialog != null) {
                    dialog.downFileTemp(dialog.mRemotePath, dialog.mOpeningDialog.getContext(), dialog.mSize);
                    break;
                }
                // without an opening dialog, falls through
            case 402:
                // A 401 that falls through never passes the check below, because it only arrives
                // here when mOpeningDialog is null. msg.obj must be a File or null, or the cast
                // throws.
                File afile = (File) msg.obj;
                if (afile != null && dialog.mOpeningDialog != null) {
                    dialog.mOpeningDialog.setProgress(100);
                    if (dialog.mIsFromThirdApp) {
                        dialog.setDataBack(afile);
                    } else {
                        // Unlike the 400 path, this opens the file with the application context
                        // and does no media scan.
                        OpenFileHelper.getInstance().openFile(afile, NetDiskApplication.getAppContext());
                    }
                    dialog.finish();
                }
                break;
            default:
                break;
        }
    }

}
