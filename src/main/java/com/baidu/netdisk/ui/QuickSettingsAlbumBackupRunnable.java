/*
 * Starts the album backup and has the service register its observer, then tells the user with a
 * long toast. The steps run in that order on whatever thread runs this.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class QuickSettingsAlbumBackupRunnable implements Runnable {

    private final QuickSettingsActivity activity;

    QuickSettingsAlbumBackupRunnable(QuickSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // PICTURE
        AlbumBackupRestoreManager.getInstance().startBackup();
        // 启动相册备份注册ContentObserver的Service
        NetdiskService.sendRegisterAlbumObserver(activity.getApplicationContext());
        // GlobalConfig.fromDeviceLabelAlt fills the string's placeholder, so the toast shows
        // whatever that global holds at this moment.
        String albumBackupTips = activity.getResources().getString(R.string.start_album_backup,
                GlobalConfig.fromDeviceLabelAlt);
        ToastUtils.showLongToast(activity.getApplicationContext(), albumBackupTips);
    }

}
