/*
 * Timer callback that, each time it fires, logs and calls FileSystemServiceHelper.sendDiff with
 * the application context and a null receiver.
 */
package com.baidu.netdisk.service;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.timer.TimerCallback;

class BackupProcessTask extends TimerCallback {

    final BackupService service;

    BackupProcessTask(final BackupService service) {
        this.service = service;
    }

    @Override
    public void onTimeout() {
        Logger.v("BackupTaskService", "doProcess");
        FileSystemServiceHelper.sendDiff(NetDiskApplication.appContext, null);
    }
}
