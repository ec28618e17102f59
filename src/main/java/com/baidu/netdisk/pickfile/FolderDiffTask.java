/*
 * Timer callback that logs and then runs the diff of SelectFolderActivity each time the timer
 * fires.
 */
package com.baidu.netdisk.pickfile;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.timer.TimerCallback;

class FolderDiffTask extends TimerCallback {
    final SelectFolderActivity activity;

    FolderDiffTask(final SelectFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        Logger.debug("SelectFolderActivity","doProcess");
        activity.diff();
    }
}
