/*
 * Handles backup intents one message at a time on the given looper. Each message's obj is an
 * Intent; if its bduss can't be read or doesn't match the signed-in account, the refresh timer is
 * cancelled and the service stopped. Otherwise the prepare step runs, and only the prepare action
 * goes on to the query and upload steps, finishes the backup, uploads the user configuration and
 * stops the service. Each step posts an empty message whose code comes from getTaskType and
 * removes it when the step returns.
 */
package com.baidu.netdisk.service;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

final class BackupServiceHandler extends Handler {

    /**
     * Once the service is collected, handleMessage only logs and returns.
     */
    private WeakReference<BackupService> serviceRef;

    public BackupServiceHandler(final BackupService service, final Looper looper) {
        super(looper);
        serviceRef = new WeakReference<BackupService>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        final BackupService service = serviceRef.get();

        if (service == null) {
            Logger.d("BackupTaskService", "service is null");
            return;
        }
        String bduss = null;
        // Precondition: obj must be an Intent; a null obj fails at the next line with a
        // NullPointerException that this catch does not cover.
        Intent intent = (Intent) msg.obj;
        try {
            bduss = intent.getStringExtra("com.baidu.netdisk.EXTRA_BDUSS");
        } catch (BadParcelableException e) {
            Logger.e("BackupTaskService", "stoprefreshlock");
            service.cancelRefreshTimer();
            service.stopServiceSafely();
            return;
        }

        // An empty bduss, or one for another account such as after an account switch, ends the
        // work without running any step.
        if (TextUtils.isEmpty(bduss) || !bduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger.i("BackupTaskService", "action cancel");
            service.cancelRefreshTimer();
            service.stopServiceSafely();
            return;
        }

        final ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.EXTRA_RESULT_RECEIVER");
        // The prepare step (take the lock, start refreshing it, fetch the MD5 list) runs for every
        // message, before the action check, even for messages that then only stop the service.
        runTimedRefresh(msg, service, bduss, receiver);

        // Message codes are the hash codes of the action strings.
        final int prepareCode = "com.baidu.netdisk.ACTION_PREPARE_BACKUP".hashCode();
        final int queryCode = "com.baidu.netdisk.ACTION_QUERY_TASK".hashCode();
        final int uploadCode = "com.baidu.netdisk.ACTION_UPLOAD_TASK".hashCode();

        // queryCode and uploadCode are never compared with msg.what; through getTaskType they only
        // choose the message codes that bracket the query and upload steps.
        if (prepareCode == msg.what) {
            refreshLockTimed(service, bduss, receiver, queryCode);
            runTimedTask(service, bduss, receiver, uploadCode);
            boolean anyFileUploaded = service.finishBackup(receiver);
            service.uploadUserConf(bduss, anyFileUploaded);
            Logger.v("BackupTaskService", "STOP SELF AFTER UPLOAD");
            service.stopServiceSafely();
        } else {
            service.stopServiceSafely();
        }
    }

    private void runTimedTask(BackupService service, String bduss, ResultReceiver receiver, final int code) {
        // Skipped if backupCancelled is set when the step starts; refreshLockTimed has the same
        // guard, while runTimedRefresh runs regardless.
        if (!service.backupCancelled) {
            final int action = service.getTaskType(code);
            sendEmptyMessage(action);
            service.uploadAlbumTask(receiver, bduss);
            removeMessages(action);
        }
    }

    private void refreshLockTimed(BackupService service, String bduss, ResultReceiver receiver, final int code) {
        if (!service.backupCancelled) {
            final int action = service.getTaskType(code);
            sendEmptyMessage(action);
            service.queryAlbumTask(receiver, bduss);
            removeMessages(action);
        }
    }

    private void runTimedRefresh(Message msg, BackupService service, String bduss, ResultReceiver receiver) {
        final int action = service.getTaskType(msg.what);
        sendEmptyMessage(action);
        service.prepareBackup(receiver, bduss);
        removeMessages(action);
    }

}
