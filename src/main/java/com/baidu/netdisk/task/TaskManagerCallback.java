/*
 * On each timeout of the ticker that TaskManager builds in its constructor, requests a file-system
 * diff through FileSystemServiceHelper with the application context and a null second argument.
 */
package com.baidu.netdisk.task;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.timer.TimerCallback;

class TaskManagerCallback extends TimerCallback {
    final TaskManager taskManager;

    TaskManagerCallback(TaskManager taskManager){
        this.taskManager = taskManager;
    }

    @Override
    public void onTimeout() {
        FileSystemServiceHelper.sendDiff(NetDiskApplication.appContext, null);
    }
}
