/*
 * Progress dialog for opening a file. Its setters and its back key act on the owning
 * OpenFileDialog's views and fields, not on views of its own.
 */
package com.baidu.netdisk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.xcloud.netdisk.R;

class OpenFileProgressDialog extends Dialog {

    private Context context;
    private boolean stopServiceOnCancel;
    final OpenFileDialog dialog;

    protected OpenFileProgressDialog(OpenFileDialog dialog, Context context, boolean stopServiceOnCancel) {
        super(context, R.style.BaiduNetDiskDialogTheme);
        this.dialog = dialog;
        this.context = context;
        this.stopServiceOnCancel = stopServiceOnCancel;
    }

    /**
     * The argument is ignored, so an outside touch can never cancel this dialog. The back key
     * handling below is the cancel path.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);

    }

    /**
     * Both setters do nothing while the owning dialog's bar or rate view is null.
     */
    public void setProgress(int progress) {
        if (dialog.openFileProgressBar != null) {
            dialog.openFileProgressBar.setProgress(progress);
        }
    }

    public void setRateText(String rateText) {
        if (dialog.mRateView != null) {
            dialog.mRateView.setText(rateText);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first back key-up of a press acts. isFinishDialog stops the handler's polling.
        // Then one of three things happens: the unzip broadcast is sent, mRun starts on a new
        // thread for tasks not from the transfer list, or a transfer-list task that is not already
        // running there is paused.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            dialog.isFinishDialog = true;
            if (stopServiceOnCancel) {
                FileSystemServiceHelper.sendUnzipBroadcast(dialog.getApplicationContext());
            } else {
                if (!dialog.isTransferListTask) {
                    new Thread(dialog.mRun).start();
                } else if (dialog.mTask != null && !dialog.isTransferListRunningTask) {
                    dialog.mTask.pause();
                }
            }
            dialog.finish();
        }
        // Every key-up is consumed, including keys other than back.
        return true;
    }

}
