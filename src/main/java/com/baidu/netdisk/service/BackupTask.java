/*
 * Runs a backup intent off the main thread: it passes only the first intent to the owning
 * BackupService's handleIntent, then asks that service to stop itself.
 */
package com.baidu.netdisk.service;

import android.content.Intent;
import android.os.AsyncTask;

class BackupTask extends AsyncTask<Intent, Void, Void> {

    final BackupService service;

    BackupTask(BackupService service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Intent... params) {
        return runBackup(params);
    }

    /**
     * Only params[0] is read, so any further intents in the call are ignored.
     */
    protected Void runBackup(Intent... params) {
        service.handleIntent(params[0]);
        service.stopServiceSafely();
        return null;
    }

}
