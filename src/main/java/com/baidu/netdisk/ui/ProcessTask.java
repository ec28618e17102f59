/*
 * A timer callback that, on each timeout, logs and calls FileSystemServiceHelper.sendDiff. It
 * passes the application context and a null second argument. The stored activity is not used.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.timer.TimerCallback;

class ProcessTask extends TimerCallback {

    final MyNetdiskActivity activity;

    ProcessTask(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        Logger.debug("MyNetdiskActivity", "doProcess");
        FileSystemServiceHelper.sendDiff(NetDiskApplication.appContext, null);
    }

}
