/*
 * Runnable that marks a package as installed. Its static updateInstallState is the shared writer,
 * which the remove task also calls with 0.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.ContentValues;
import android.content.Context;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.AppUri;
import com.baidu.netdisk.util.Logger;

/**
 * 应用安装后, 把增强应用列表中该包标记为已安装
 */
class StrengthenAppAddTask implements Runnable {

    final AppInfoBroadcatReceiver receiver;
    final Context context;
    final String packageName;

    StrengthenAppAddTask(AppInfoBroadcatReceiver receiver, Context context, String packageName) {
        this.receiver = receiver;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        updateInstallState(context, packageName, 1);
    }

    /**
     * The update goes to the current account's URI for this package with no selection, so the
     * provider's URI alone picks the rows. The logged count is 0 when no row matched the package.
     */
    static void updateInstallState(Context context, String packageName, int isInstall) {
        ContentValues values = new ContentValues();
        values.put("is_install", isInstall);
        int count = context.getContentResolver().update(
                AppUri.getStrengthenAppUri(AccountUtils.getInstance().getBduss(), packageName),
                values, null, null);
        Logger.info("AppInfoBroadcatReceiver", packageName + " is_install=" + isInstall + " rows=" + count);
    }
}
