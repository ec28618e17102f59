/*
 * Handles the result of fetching the limited-account backup task. On code 1 it reads the list of
 * server URLs and starts an album query with the default backup directory, the album source label
 * and the current backup type, and the given listener gets the results. Code 2 only logs. The
 * activity is held through a weak reference, and the query is skipped if that activity is gone.
 */
package com.baidu.netdisk.ui.receiver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.async.AbstractAsyncHandler;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.backup.albumbackup.AlbumQueryHandler;
import com.baidu.netdisk.backup.albumbackup.model.AlbumQueryBean;
import com.baidu.netdisk.service.BackupService;
import com.baidu.netdisk.service.BackupService$AlbumBackupInfo;
import com.baidu.netdisk.util.Logger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 *
 * @ClassName: LimitedBackupTaskReceiver
 * @Description: 有限号备份回调
 */
public class LimitedBackupTaskReceiver extends ResultReceiver {
    /**
     * This reference is cleared once the activity is garbage-collected, and get() then returns
     * null.
     */
    private final WeakReference<Activity> activityRef;
    private final AbstractAsyncHandler.TaskCompleteListener<AlbumQueryBean> listener;

    public LimitedBackupTaskReceiver(Activity activity, AbstractAsyncHandler.TaskCompleteListener<AlbumQueryBean> listener) {
        super(new Handler());
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        switch (resultCode) {
            case 1:
                Logger.v("MyNetdiskActivity", "getlimitedbackuptask back");
                Serializable urls = resultData.getSerializable("com.baidu.netdisk.EXTRA_RESULT");
                // The cast only works if the sender stored a LinkedList; any other Serializable
                // throws ClassCastException here.
                LinkedList<String> serverUrls = (LinkedList<String>) urls;
                Logger.d("MyNetdiskActivity", "serverUrls size:" + serverUrls.size());

                Activity activity = activityRef.get();
                if (activity != null) {
                    // The query handler gets the application context, so it never holds the
                    // activity itself.
                    Context context = activity.getApplicationContext();
                    String mDirPath = AlbumBackupRestoreManager.getInstance().getDefaultBackupDir();
                    // The arguments go in this order: directory, source label, backup type,
                    // listener, server URL list, and a boxed 0.
                    AlbumQueryHandler.getInstance(context).startQuery(
                            mDirPath, BackupService$AlbumBackupInfo.sourceLabel,
                            AlbumBackupRestoreManager.getInstance().getBackupType(), listener,
                            serverUrls, new Integer(0));
                }
                break;
            case 2:
                Logger.v("MyNetdiskActivity", "getlimitedbackuptask failed");
                break;
        }
    }

}
