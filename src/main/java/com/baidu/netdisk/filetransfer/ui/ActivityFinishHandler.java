/*
 * Finishes the tab activity when a message with code 200 arrives; other codes are ignored.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ActivityFinishHandler extends Handler {

    /**
     * Held weakly so queued messages do not keep the activity alive; once it is collected,
     * handleMessage returns without acting.
     */
    private WeakReference<TransferListTabActivity> activityRef;

    public ActivityFinishHandler(TransferListTabActivity activity) {
        activityRef = new WeakReference<TransferListTabActivity>(activity);
    }

    @Override
    public void handleMessage(final Message msg) {
        TransferListTabActivity activity = activityRef.get();
        if (null == activity) {
            return;
        }
        switch (msg.what) {
            // finish message
            case 200:
                activity.finish();
                break;

            default:
                break;
        }
    }
}
