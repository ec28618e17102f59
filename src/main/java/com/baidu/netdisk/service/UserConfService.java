/*
 * Handles user-config and album-backup-task requests on two low-priority background threads and
 * replies through a ResultReceiver carried in each intent. onCreate builds both HandlerThread
 * loopers. onStart sends USERCONF_GET to its own queue and all other actions to the normal queue.
 * UserConfHandler then runs handleIntent, which checks the intent's bduss against the current
 * account before dispatching by action. Replies use code 1 for success and 2 for failure; failures
 * from the network carry ERROR_KEY_NETWORK, and remote failures carry their error code.
 */
package com.baidu.netdisk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.model.AlbumBackupBean;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.userconf.UserConfBean;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class UserConfService extends Service {

    /**
     * Read by onStartCommand: while false, START_NOT_STICKY is returned, so a killed service is
     * not restarted to redeliver its intents.
     */
    private boolean redeliver;

    /**
     * Written in onCreate and quit in onDestroy; volatile makes the values written on the main
     * thread visible to other threads.
     */
    private volatile Looper normalLooper;
    private volatile UserConfHandler normalHandler;

    private volatile Looper userConfLooper;
    private volatile UserConfHandler userConfHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        // Two separate queues keep a slow config GET from blocking the other requests, and the
        // reverse. Both threads run at the lowest priority.
        HandlerThread normalThread = new HandlerThread("IntentService[NormalAction]", Process.THREAD_PRIORITY_LOWEST);
        normalThread.start();

        // getLooper waits until the new thread's looper exists, so the handler built on the next
        // line is bound to a live queue.
        normalLooper = normalThread.getLooper();
        normalHandler = new UserConfHandler(this, normalLooper);

        HandlerThread userConfThread = new HandlerThread("IntentService[GetUserConfAction]", Process.THREAD_PRIORITY_LOWEST);
        userConfThread.start();

        userConfLooper = userConfThread.getLooper();
        userConfHandler = new UserConfHandler(this, userConfLooper);
    }

    @Override
    public void onStart(final Intent intent, int startId) {
        final String action = intent.getAction();


        //userconf的get操作不能阻塞其他的请求，故而放在独立线程中运行
        if ("com.baidu.netdisk.ACTION_USERCONF_GET".equals(action)) {
            // The action's hash code only tags the message; UserConfHandler never reads what.
            int number = "com.baidu.netdisk.ACTION_USERCONF_GET".hashCode();
            Message msg = userConfHandler.obtainMessage(number);
            // arg1 carries startId so that UserConfHandler can call stopSelf for exactly this
            // request.
            msg.arg1 = startId;
            msg.obj = intent;
            userConfHandler.sendMessage(msg);
        } else {
            Message msg = normalHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            normalHandler.sendMessage(msg);
        }
        Logger.d("UserConfService", "onStart:" + action);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All start requests go through onStart, so onStart's routing applies to both entry
        // points.
        onStart(intent, startId);
        return redeliver ? Service.START_REDELIVER_INTENT : Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Looper.quit drops any messages still queued, so requests not yet handled get no reply.
        normalLooper.quit();
        userConfLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started; binding returns null.
        return null;
    }


    protected void handleIntent(Intent intent) {

        String bduss = intent.getStringExtra("com.baidu.netdisk.EXTRA_BDUSS");
        // A request with an empty bduss, a bduss that differs from the current account's, or an
        // anonymous account is dropped without any reply to the receiver.
        if (TextUtils.isEmpty(bduss)
                || !bduss.equals(AccountUtils.getInstance().getBduss())
                || AccountUtils.getInstance().isAnonymous()) {
            Logger.v("UserConfService", "action cancel");
            return;
        }

        String action = intent.getAction();
        // getUserConf and both catch blocks skip the reply when no receiver was supplied.
        final ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.EXTRA_RESULT_RECEIVER");
        try {
            // The actions are separate ifs, but each one is a distinct constant, so a request runs
            // at most one branch. An unknown action gets no reply.
            if ("com.baidu.netdisk.ACTION_USERCONF_SET".equals(action)) {
                setUserConf(intent, receiver, bduss);
            }
            if ("com.baidu.netdisk.ACTION_USERCONF_GET".equals(action)) {
                getUserConf(intent, receiver, bduss);
            }

            if ("com.baidu.netdisk.ACTION_INSERT_BACKUPTASK".equals(action)) {
                insertBackupTask(intent, receiver, bduss);
            }

            if ("com.baidu.netdisk.ACTION_GET_LIMIT_BACKUPTASKS".equals(action)) {
                getLimitBackupTasks(intent, receiver);
            }
            if ("com.baidu.netdisk.ACTION_GET_NEEDUPLOAD_BACKUPTASK".equals(action)) {
                getNeedUploadBackupTasks(intent, receiver);
            }
        } catch (IOException e) {
            Logger.d(UserConfService.class.getSimpleName(), e.getMessage(), e);

            Bundle bundle = new Bundle();
            bundle.putBoolean("com.baidu.netdisk.ERROR_KEY_NETWORK", true);
            if (null != receiver) {
                receiver.send(2, bundle);
            }
        } catch (RemoteException e) {
            Logger.d(UserConfService.class.getSimpleName(), e.getMessage(), e);
            Bundle bundle = new Bundle();
            bundle.putInt("com.baidu.netdisk.EXTRA_ERROR", e.getErrorCode());
            if (null != receiver) {
                receiver.send(2, bundle);
            }
        }
    }

    /**
     * Sends the config from the intent through NetdiskApiServiceHelper's retrying call, starting
     * from 0. A true result replies with code 1 and EXTRA_RESULT set to true; false replies with
     * code 2 and an empty bundle.
     */
    private void setUserConf(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        UserConfBean userConf = intent.getParcelableExtra("com.baidu.netdisk.EXTRA_USERCONF");
        NetdiskApiServiceHelper apiService = new NetdiskApiServiceHelper();
        boolean result = apiService.setUserConfWithRetry(userConf, bduss, 0);

        if (result) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.baidu.netdisk.EXTRA_RESULT", result);
            receiver.send(1, bundle);
        } else {
            receiver.send(2, Bundle.EMPTY);
        }
    }

    /**
     * The stored flag is_get_userconf_ok caches success. The first call fetches the config from
     * the server and, if that works, sets the flag and resets SafeConfigFacade. Every later call
     * replies with code 1 and EXTRA_RESULT set to true without going to the network. A failed
     * fetch replies with code 2 and leaves the flag false, so the next call tries the fetch again.
     */
    private void getUserConf(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {

            boolean isUserConfOk = SafeConfigFacade.getBooleanOrDefault("is_get_userconf_ok", false);
            if (!isUserConfOk) {
                String appName = intent.getStringExtra("com.baidu.netdisk.EXTRA_USERCONF_KEY");
                String userConfType = intent.getStringExtra("com.baidu.netdisk.EXTRA_FUNCTION");
                NetdiskApiServiceHelper apiService = new NetdiskApiServiceHelper();
                boolean result = apiService.getUserConfWithRetry(appName, bduss, userConfType, getContentResolver(), 0);
                if (!result) {
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                } else {
                    SafeConfigFacade.setBoolean("is_get_userconf_ok", true);
                    SafeConfigFacade.reset();
                    if (null != receiver) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("com.baidu.netdisk.EXTRA_RESULT", result);
                        receiver.send(1, bundle);
                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisk.EXTRA_RESULT", true);
                if (null != receiver) {
                    receiver.send(1, bundle);
                }
            }
    }


    /**
     * Inserts the album backup configuration from the intent for this bduss. When
     * EXTRA_IS_UPLOAD_SUCCESS is missing it counts as true, and a missing EXTRA_ISSYNCED counts as
     * false. A null insert result replies with code 2; any other result replies with code 1. Both
     * replies send an empty bundle.
     */
    private void insertBackupTask(Intent intent, ResultReceiver receiver, String bduss) {
        ArrayList<String> localIdArray = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_ARRAY");
        boolean isSyncedFirstPage = intent.getBooleanExtra("com.baidu.netdisk.EXTRA_ISSYNCED", false);
        AlbumBackupBean backupBean = intent.getParcelableExtra("com.baidu.netdisk.EXTRA_ALBUM_BEAN");
        boolean isCloudSuccess = intent.getBooleanExtra("com.baidu.netdisk.EXTRA_IS_UPLOAD_SUCCESS", true);
        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
        if (helper.insertAlbumBackupConf(this, backupBean, isSyncedFirstPage, isCloudSuccess) == null) {
            receiver.send(2, Bundle.EMPTY);
            return;
        }
        receiver.send(1, Bundle.EMPTY);
    }

    /**
     * Queries backup tasks using the where text from EXTRA_FUNCTION and a limit that defaults to 0
     * when the extra is absent. A null result replies with code 2; otherwise the LinkedList goes
     * back as a Serializable under EXTRA_RESULT with code 1.
     */
    private void getLimitBackupTasks(Intent intent, ResultReceiver receiver) {
        Logger.v("UserConfService", "service getAllBackupTasks");
        String bduss = intent.getStringExtra("com.baidu.netdisk.EXTRA_BDUSS");
        String where = intent.getStringExtra("com.baidu.netdisk.EXTRA_FUNCTION");
        int limit = intent.getIntExtra("com.baidu.netdisk.EXTRA_LIMIT", 0);
        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
        LinkedList<String> backupTasks = helper.queryAllBackupTasks(this, where, bduss, limit);
        if (backupTasks == null) {
            receiver.send(2, Bundle.EMPTY);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.baidu.netdisk.EXTRA_RESULT", backupTasks);
            receiver.send(1, bundle);
        }
    }


    /**
     * Same reply pattern as getLimitBackupTasks, but it reads values with queryAlbumBackupValues,
     * which returns an ArrayList.
     */
    private void getNeedUploadBackupTasks(Intent intent, ResultReceiver receiver) {
        String bduss = intent.getStringExtra("com.baidu.netdisk.EXTRA_BDUSS");
        String where = intent.getStringExtra("com.baidu.netdisk.EXTRA_FUNCTION");
        int limit = intent.getIntExtra("com.baidu.netdisk.EXTRA_LIMIT", 0);
        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
        ArrayList<String> backupTasks = helper.queryAlbumBackupValues(this, where, bduss, limit);
        if (backupTasks == null) {
            receiver.send(2, Bundle.EMPTY);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.baidu.netdisk.EXTRA_RESULT", backupTasks);
            receiver.send(1, bundle);
        }
    }

}
