/*
 * Runs off the main thread when a backup check ends: it notes whether the album task recorded any
 * successful upload, destroys the task manager, then passes that flag to uploadUserConf.
 */
package com.baidu.netdisk.service;

import android.os.AsyncTask;

import com.baidu.netdisk.backup.album.AlbumBackupTaskManager;

class BackupCheckTask extends AsyncTask<Void, Void, Void> {

    final BackupService service;
    final String bduss;

    BackupCheckTask(final BackupService service, String bduss) {
        this.service = service;
        this.bduss = bduss;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final boolean anyFileUploaded = AlbumBackupTaskManager.getInstance().getSuccessCount(BackupService.albumTaskId) > 0;
        AlbumBackupTaskManager.getInstance().destroy();
        service.uploadUserConf(bduss, anyFileUploaded);
        return null;
    }

}
