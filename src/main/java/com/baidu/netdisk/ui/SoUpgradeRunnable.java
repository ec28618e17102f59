/*
 * Run after the app is upgraded to tidy and update a plugin. It always removes the old plugin
 * first. It then starts an automatic plugin download only when all three hold: a network is
 * available, an old version is installed, and no download is already running. The last test keeps
 * a second download from starting over one in progress.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;

class SoUpgradeRunnable implements Runnable {

    final MyNetdiskActivity activity;
    final DownloadApkHelper updateHelper;

    SoUpgradeRunnable(MyNetdiskActivity activity, DownloadApkHelper updateHelper) {
        this.activity = activity;
        this.updateHelper = updateHelper;
    }

    @Override
    public void run() {
        //清除旧版本插件
        updateHelper.cleanOldPlugin(activity.getApplicationContext());
        Logger.debug("MyNetdiskActivity", "升级安装网盘成功，清除老版本SO.");
        
        // 网络可用、已安装旧版本且没有正在下载时，进行自动更新
        if (new NetWorkConnectionChecker(activity.getApplicationContext()).isNetworkAvailable()
                && updateHelper.isOldVersionInstalled()
                && !updateHelper.isDownloading()) {
            updateHelper.downloadVideoPlugin(activity.getApplicationContext(), true,false,null);
            Logger.debug("MyNetdiskActivity", "升级安装网盘成功，自动升级SO");
        }
    }
}
