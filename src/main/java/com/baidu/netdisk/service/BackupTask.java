package com.baidu.netdisk.service;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Handles only the first intent passed to execute, off the main thread, and then stops the
 * service.
 */
class BackupTask extends AsyncTask {

    final BackupService service;

    BackupTask(BackupService service) {
        this.service = service;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runBackup((Intent[]) params);
    }

    protected Void runBackup(Intent... params) {
        service.handleIntent(params[0]);
        service.stopServiceSafely();
        return null;
    }

}
