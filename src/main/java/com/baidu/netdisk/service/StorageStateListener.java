/*
 * Reacts to storage-monitor callbacks for the SD card and for internal storage. Both callbacks
 * check the external storage state. When it is mounted, they restart pending transfer tasks and
 * launch a delayed album-backup thread; the SD card callback also forces a document scan. In any
 * other state, album backup is stopped unless a storage switch or migration is underway.
 */
package com.baidu.netdisk.service;

import android.os.Environment;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.pickfile.StorageStatusMonitor;
import com.baidu.netdisk.pickfile.StorageStatusMonitor$StateChangeListener;
import com.baidu.netdisk.provider.localfile.LocalFileScannerHelper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.storage.DeviceStorageManager;

/**
 * SD卡状态监听器.
 */
class StorageStateListener implements StorageStatusMonitor$StateChangeListener {

    final NetdiskService service;

    StorageStateListener(NetdiskService service) {
        this.service = service;
    }

    @Override
    public void onSdCardStateChanged() {
        String externalState = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, including a read-only mount, falls to the else
        // branch.
        if (externalState.equals(Environment.MEDIA_MOUNTED)) {
            Logger.info("NetdiskService", "onSDCardStateChanged  Environment.MEDIA_MOUNTED");

            // Tasks resume before the album thread starts, and that thread waits one second before
            // calling startBackup.
            TaskManager.getInstance().startPendingTasks();

            LocalFileScannerHelper.getInstance().forceStartDocumentScan(service);

            // 延时后在线程中查询相册
            new Thread(new SdCardCheckRunnable(this)).start();
        } else if (!DeviceStorageManager.getInstance().isSwitching() && !DeviceStorageManager.getInstance().isMigrating()) {
            // Reached when external storage is not mounted; stopBackup is skipped while storage
            // is switching or migrating.
            AlbumBackupRestoreManager.getInstance().stopBackup();
        }
    }

    @Override
    public void onInternalStorageStateChanged() {
        String externalState = Environment.getExternalStorageState();
        if (externalState.equals(Environment.MEDIA_MOUNTED)) {
            Logger.info("NetdiskService", " onPhoneMemoryStateChanged  Environment.MEDIA_MOUNTED");

            // Unlike the SD card callback, no document scan is forced on this path.
            TaskManager.getInstance().startPendingTasks();

            // 延时后在线程中查询相册
            new Thread(new PhoneMemoryCheckRunnable(this)).start();
        } else if (!DeviceStorageManager.getInstance().isSwitching() && !DeviceStorageManager.getInstance().isMigrating()) {
            // Not mounted: stopping is skipped during a storage switch or migration.
            AlbumBackupRestoreManager.getInstance().stopBackup();
        }
    }
}
