/*
 * Handles local scan state changes for BucketExploreActivity. A finished SD card scan is only
 * logged, while a finished media store scan reruns the activity's load task.
 */
package com.baidu.netdisk.pickfile;

import android.os.AsyncTask;

import com.baidu.netdisk.provider.localfile.LocalFileScannerStateMonitor;
import com.baidu.netdisk.util.Logger;

class BucketScanListener implements LocalFileScannerStateMonitor.LocalFileScannerStateChangeListener {
    final BucketExploreActivity activity;

    BucketScanListener(final BucketExploreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSdcardScanFinished() {
        Logger.debug("GrideExploreActivity","onSdcardFileScanFinish()");
    }

    @Override
    public void onMediaScanFinished() {
        Logger.debug("GrideExploreActivity", "onMediaStoreScanFinish()");

        // An AsyncTask runs only once, so a finished task is replaced by a fresh copy before it
        // executes. A task that is still pending or running is left alone.
        if (activity.mLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
            activity.mLoadTask = activity.mLoadTask.copyTask();
            activity.mLoadTask.execute();
        }
    }
}
