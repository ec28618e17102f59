/*
 * Loads the activity's root files when run. It reads only the weakly held target. It does nothing
 * if that target has been collected or is being destroyed, so late posts are harmless. The
 * strongly held activity field is not read by run.
 */
package com.baidu.netdisk.ui;

import java.lang.ref.WeakReference;

import com.baidu.netdisk.util.Logger;

class RootFilesRunnable implements Runnable {

    final MyNetdiskActivity activity;
    private WeakReference<MyNetdiskActivity> weakActivity;

    RootFilesRunnable(MyNetdiskActivity activity, MyNetdiskActivity targetActivity) {
        this.activity = activity;
        weakActivity = new WeakReference<MyNetdiskActivity>(targetActivity);
    }

    @Override
    public void run() {
        MyNetdiskActivity mActivity = weakActivity.get();
        if (mActivity == null || mActivity.isDestroying()) {
            return;
        }
        mActivity.getMyNetdiskFiles();
        Logger.debug("MyNetdiskActivity", "get Runnable, enter root");
    }
}
