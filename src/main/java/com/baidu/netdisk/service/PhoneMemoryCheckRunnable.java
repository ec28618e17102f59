/*
 * Runs on its own thread after internal storage mounts: it waits one second, then starts album
 * backup. If the thread is interrupted during the wait, the backup is skipped.
 */
package com.baidu.netdisk.service;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.util.Logger;

class PhoneMemoryCheckRunnable implements Runnable {

    final StorageStateListener owner;

    PhoneMemoryCheckRunnable(StorageStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // If sleep is interrupted it throws before startBackup runs, so the catch only logs
            // and no backup starts.
            Thread.sleep(1000);
            AlbumBackupRestoreManager.getInstance().startBackup();
            Logger.info("NetdiskService", "sdcard is ok but not really ok,query album");
        } catch (InterruptedException e) {
            Logger.warn("NetdiskService", "", e);
        }
    }

}
