/*
 * Runnable that marks a package as not installed by calling
 * StrengthenAppAddTask.updateInstallState with 0, so both tasks write the is_install column the
 * same way.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.Context;

/**
 * 应用卸载后, 把增强应用列表中该包标记为未安装
 */
class StrengthenAppRemoveTask implements Runnable {

    final AppInfoBroadcatReceiver receiver;
    final Context context;
    final String packageName;

    StrengthenAppRemoveTask(AppInfoBroadcatReceiver receiver, Context context, String packageName) {
        this.receiver = receiver;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        StrengthenAppAddTask.updateInstallState(context, packageName, 0);
    }
}
