/*
 * Records the app's current version code in config on a worker thread so that isVersionChanged
 * stops reporting a change.
 */
package com.baidu.netdisk.wap.launch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.ConfigFacade;

class WapVersionSaveTask implements Runnable {
    final WapLauncher launcher;

    WapVersionSaveTask(WapLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // The application context is used because the task holds no context of its own.
        PackageManager pm = NetDiskApplication.getAppContext()
                .getPackageManager();
        // A failed package lookup stores -1, the same value isVersionChanged uses as its default.
        int version = -1;
        try {
            PackageInfo pi = pm.getPackageInfo(NetDiskApplication
                    .getAppContext().getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException exc) {
            Logger.e("WapControl", exc.getMessage(), exc);
        }
        ConfigFacade.setInt("IS_DOWNLOAD_FORM_WAP_VERSION", version);
        ConfigFacade.reset();
    }
};
