/*
 * Reacts to system broadcasts about other apps being installed or removed. It takes the package
 * name from the intent's data string and ignores the app's own package. The work goes to a
 * StrengthenAppAddTask or StrengthenAppRemoveTask, run on a new minimum-priority thread so
 * onReceive returns at once.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.util.Logger;

public class AppInfoBroadcatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Strips the fixed "package:" scheme prefix by length, so "package:com.foo" gives
            // "com.foo".
            String packageName = intent.getDataString().substring("package:".length());
            if (packageName.equals(context.getApplicationContext().getPackageName())) {
                return;
            }

            Logger.info("AppInfoBroadcatReceiver", "get Receive app installed :" + packageName);
            Thread strengthenAppAddThread = new Thread(new StrengthenAppAddTask(this,context, packageName));
            // Minimum priority keeps the background task from competing with the UI thread for
            // CPU.
            strengthenAppAddThread.setPriority(Thread.MIN_PRIORITY);
            strengthenAppAddThread.start();
        }
        // This is a separate if rather than else-if, but an intent carries one action, so at most
        // one branch runs.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Takes the part after the first colon instead of cutting by prefix length; for
            // "package:com.foo" this also yields "com.foo".
            String packageName = intent.getDataString().split(":")[1];
            if (packageName.equals(context.getApplicationContext().getPackageName())) {
                return;
            }

            Logger.info("AppInfoBroadcatReceiver", "get Receive app uninstalled :" + packageName);
            Thread strengthenAppUninstallThread = new Thread(new StrengthenAppRemoveTask(this,context, packageName));
            strengthenAppUninstallThread.setPriority(Thread.MIN_PRIORITY);
            strengthenAppUninstallThread.start();
        }
    }
}
