/*
 * Runnable that reads bduss and the result receiver from its intent, asks the service to query the
 * album task with them, then clears the photo-query-done flag.
 */
package com.baidu.netdisk.service;

import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.backup.albumbackup.model.BackupFlags;

class BackupIntentRunnable implements Runnable {

    final BackupService service;
    private Intent intent;

    public BackupIntentRunnable(final BackupService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        final String bduss = intent.getStringExtra("com.baidu.netdisk.EXTRA_BDUSS");
        final ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.EXTRA_RESULT_RECEIVER");
        service.queryAlbumTask(receiver, bduss);
        // The reset runs after the query returns, whatever the query did to the flag.
        BackupFlags.setPhotoQueryDone(false);
    }

}
