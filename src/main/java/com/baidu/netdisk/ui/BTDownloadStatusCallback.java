/*
 * Receives transfer status for the BT download dialog. Errors go to a BTDownloadErrorRunnable on
 * the UI thread, and finish runs the activity itself as a Runnable. Start, pause and progress are
 * ignored.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.util.Logger;

final class BTDownloadStatusCallback implements IStatusCallback {
    final BTDownloadDialogActivity activity;

    BTDownloadStatusCallback(BTDownloadDialogActivity btdownloaddialogactivity) {
        activity = btdownloaddialogactivity;
    }

    @Override
    public void onError(int reason) {
        Logger.debug(BTDownloadDialogActivity.class.getSimpleName(), "reason:" + reason);
        activity.runOnUiThread(new BTDownloadErrorRunnable(this, reason));
    }

    @Override
    public void onFinish() {
        // Nothing happens if the activity is finishing; while it is paused, the finish action is
        // queued in mCache instead of run.
        if (!activity.isFinishing() && activity.getContext() != null)
        if (activity.mIsPause)
            activity.mCache.add(activity);
        else
            activity.runOnUiThread(activity);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onProgress(int i, long l) {
    }

    @Override
    public void onStart() {
    }
}
