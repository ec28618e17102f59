/*
 * Progress dialog shown while the original image downloads: it marks the owning screen finished
 * when dismissed, renders the percentage and transferred size from the current task, and treats a
 * Back key release as cancellation that runs the screen's cleanup runnable, returns
 * RESULT_CANCELED and closes the screen.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.baidu.netdisk.pickfile.PickFileUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

class ImagePreviewProgressDialog extends Dialog {

    final ImagePreviewActivityOriginalDialog dialog;
    private Context context;

    protected ImagePreviewProgressDialog(ImagePreviewActivityOriginalDialog dialog, final Context context) {
        super(context, R.style.BaiduNetDiskDialogTheme);
        this.dialog = dialog;

        this.context = context;
    }

    @Override
    public void dismiss() {
        Logger.debug("OpenDialog", "dismiss");
        // Setting the flag before dismissing makes the 400 progress loop in the handler stop at
        // its next message.
        dialog.isFinishDialog = true;
        super.dismiss();
    }

    public void updateProgress(int value) {
        if (dialog.progressTextView != null) {
            // 设置进度条的百分比
            String text = dialog.getResources().getString(R.string.image_preview_complete_percent, value );
            dialog.progressTextView.setText(text);
        }
        if (dialog.sizeTextView != null) {
            if (dialog.mTask != null) {
                long fileSize = dialog.mTask.fileSize;
                // Size is derived from the percent, e.g. fileSize 2,000,000 and value 25 give
                // 500,000 bytes; multiplying before dividing keeps precision in the long
                // arithmetic.
                long completeSize = fileSize * value / 100;
                // 设置进度条的大小
                String text = dialog.getResources().getString(R.string.image_preview_complete_size,
                        PickFileUtils.formatFileSize(completeSize, true),
                        PickFileUtils.formatFileSize(fileSize, true));
                Logger.debug("ImagePreviewActivityOriginalDialog", "value = " + value);
                Logger.debug("ImagePreviewActivityOriginalDialog", "completeSize = " + completeSize);
                Logger.debug("ImagePreviewActivityOriginalDialog", "completeSizeFormat = " + PickFileUtils.formatFileSize(
                        completeSize, true));
                dialog.sizeTextView.setText(text);
            }
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            dialog.isFinishDialog = true;
            new Thread(dialog.mRun).start();
            dialog.setResult(Activity.RESULT_CANCELED);
            dialog.finish();
        }
        // Returning true consumes every key-up, so keys other than Back do nothing here.
        return true;
    }
}
