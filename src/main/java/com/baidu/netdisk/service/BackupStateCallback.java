/*
 * Receives backup progress events and, by event type, updates the service's extraInfo, the album
 * task manager's pending bean and success count, and album backup configuration rows. Type 2 keeps
 * the first non-zero status in extraInfo, since it writes only while extraInfo is 0. Type 6 marks
 * the video query done and records the pending bean; types 102 and 103 write a row for the event's
 * bean and clear the pending bean. Types with no case do nothing.
 */
package com.baidu.netdisk.service;

import android.os.ResultReceiver;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.BackupInfo;
import com.baidu.netdisk.backup.IBackupCallback;
import com.baidu.netdisk.backup.albumbackup.model.BackupFlags;
import com.baidu.netdisk.backup.album.AlbumBackupTaskManager;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.Logger;

class BackupStateCallback implements IBackupCallback {
    private ResultReceiver resultReceiver;
    private BackupService backupService;
    private String bduss;

    public BackupStateCallback(ResultReceiver resultReceiver, String bduss, BackupService backupService) {
        this.resultReceiver = resultReceiver;
        this.backupService = backupService;
        this.bduss = bduss;
    }

    @Override
    public void onBackupInfo(BackupInfo backupInfo) {
        switch (backupInfo.getType()) {
            case 2: {
                if (backupService.extraInfo == 0) {
                    backupService.extraInfo = backupInfo.getStatus();
                }
                break;
            }
            case 6: {
                // The video flag and the pending album bean are set before the remaining count is
                // reported.
                BackupFlags.setVideoQueryDone(true);
                AlbumBackupTaskManager.getInstance().setPendingBean(backupInfo.getAlbumBean(),
                        BackupService.albumTaskId);
                backupService.sendRestoreStatus(resultReceiver);
                break;
            }
            case 101: {
                AlbumBackupTaskManager.getInstance().getSuccessCount(backupInfo.getTotal());
                break;
            }
            case 102: {
                Logger.i("BackupTaskService", "task finish");

                AlbumBackupTaskManager.getInstance().incrementSuccessCount(
                        BackupService.albumTaskId);
                FileSystemProviderHelper fileSystemProviderHelper =
                        new FileSystemProviderHelper(AccountUtils.getInstance().getBduss());
                // The last two flags are (false, true) for a success and for a pending failure,
                // and (false, false) for any other failure that is not done.
                fileSystemProviderHelper.insertAlbumBackupConf(NetDiskApplication.getAppContext(),
                        backupInfo.getAlbumBean(), false, true);

                AlbumBackupTaskManager.getInstance().setPendingBean(null, BackupService.albumTaskId);

                // stop() then start() restarts the watchdog after each finished file; with no
                // watchdog set, nothing happens.
                if (backupService.watchdog != null) {
                    backupService.watchdog.stop();
                    backupService.watchdog.start();
                }
                break;
            }
            case 103: {
                Logger.i("BackupTaskService", "task failed insert failed db");
                // isDone is tested first, so an event that is both done and pending cancels the
                // backup and writes no row.
                if (backupInfo.isDone()) {
                    if (backupService != null) {
                        backupService.cancelBackup(bduss);
                        Logger.v("BackupTaskService", "LACK_OF_REMOTE_SPACE_STOP_BACKUP");
                        // Overwritten with 1009 even if extraInfo already holds a status, unlike
                        // the guarded write for type 2.
                        backupService.extraInfo = 1009;
                    }
                } else if (backupInfo.isPending()) {
                    FileSystemProviderHelper fileSystemProviderHelper =
                            new FileSystemProviderHelper(AccountUtils.getInstance().getBduss());
                    fileSystemProviderHelper.insertAlbumBackupConf(NetDiskApplication.getAppContext(),
                            backupInfo.getAlbumBean(), false, true);
                } else {
                    FileSystemProviderHelper fileSystemProviderHelper =
                            new FileSystemProviderHelper(AccountUtils.getInstance().getBduss());
                    fileSystemProviderHelper.insertAlbumBackupConf(NetDiskApplication.getAppContext(),
                            backupInfo.getAlbumBean(), false, false);
                }

                // Runs in all three branches, including the cancel branch that writes no row.
                AlbumBackupTaskManager.getInstance().setPendingBean(null, BackupService.albumTaskId);
                break;
            }
            default:
                break;
        }
    }
}
