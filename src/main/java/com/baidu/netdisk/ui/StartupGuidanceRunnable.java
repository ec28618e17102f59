/*
 * Startup chores. The guidance screen opens only when the app was updated from a saved version
 * code below 500 and the quick settings screen will not show. For example, a saved version parsing
 * to 450 qualifies. The runnable then clears the download helper's cache, starts cache cleanup,
 * and clears the album_backup_dialog flag, whether or not guidance was shown.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.CacheCleaner;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;

class StartupGuidanceRunnable implements Runnable {

    final MyNetdiskActivity activity;

    StartupGuidanceRunnable(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 判断是否开启引导页
        String saveAppVersion = ConfigFacade.getString("apk_version");
        int versionCode = NetDiskUtils.parseVersionCode(saveAppVersion);
        
        if(NetDiskUtils.isAppUpdated() && versionCode < 500) {
            // 从500以下的版本升级，而且快捷设置页不会弹出
            if(!QuickSettingsActivity.canQuickSettingsActivityShow()) {
                GuidanceActivity.startGuidanceActivity(activity);
            }
            
        }

        DownloadApkHelper.createDefaultHelper().deleteCache(activity, true);
        new CacheCleaner().startCacheCleanup(activity);
        
        // 清除本地相册备份弹窗标志
        SafeConfigFacade.setBoolean("album_backup_dialog", false);
    }

}
