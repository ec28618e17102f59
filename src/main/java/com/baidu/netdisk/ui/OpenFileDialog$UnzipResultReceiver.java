/*
 * Reports the unzip outcome to whoever started OpenFileDialog for a result, or moves its opening
 * dialog's progress while the work runs; no other state is touched.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Unzip replies: code 1 returns the result extras with RESULT_OK, code 2 returns RESULT_OK without
 * data, and both close the activity. Code 3 only updates dialog progress.
 */
class OpenFileDialog$UnzipResultReceiver extends ResultReceiver {

    final OpenFileDialog activity;

    OpenFileDialog$UnzipResultReceiver(OpenFileDialog openfiledialog, Handler handler) {
        super(handler);
        activity = openfiledialog;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        switch (resultCode) {
            case 1:
                // putExtras copies every key of the result bundle, so the caller reads the same
                // keys from the returned intent.
                Intent intent = (new Intent()).putExtras(resultData);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;

            case 2:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;

            case 3:
                // Progress is set as given; getInt yields 0 when the key is missing.
                int progress = resultData.getInt("com.baidu.netdisk.EXTRA_RESULT");
                activity.mOpeningDialog.setProgress(progress);
                break;

            default:
                break;
        }
    }
}
