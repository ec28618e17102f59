/*
 * Run on a new thread when the SD card mounts: it pauses one second, then starts album backup. If
 * the pause is interrupted, only a warning is logged.
 */
package com.baidu.netdisk.service;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.util.Logger;

class SdCardCheckRunnable implements Runnable {

    final StorageStateListener owner;

    SdCardCheckRunnable(StorageStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // An interrupted sleep throws past startBackup, so no backup starts on that path.
            Thread.sleep(1000);
            AlbumBackupRestoreManager.getInstance().startBackup();
            Logger.info("NetdiskService", "phone sdcard is ok but not really ok,query album");
        } catch (InterruptedException e) {
            Logger.warn("NetdiskService", "", e);
        }
    }

}
