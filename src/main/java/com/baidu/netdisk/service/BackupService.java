/*
 * Runs album backup as an Android Service: onStart routes each start intent, queuing backup steps
 * on an album worker thread and lock refreshes on a separate lock thread, cancelling at once, or
 * handing other-app lock requests to BackupTask. A backup goes through taking the server lock,
 * starting a 90-second refresh timer, and fetching the MD5 list and user configuration. It then
 * queries local photos and videos and enqueues them with AlbumBackupTaskManager; finishBackup
 * reports the outcome and uploadUserConf releases the lock and syncs configuration. The shared
 * extraInfo field carries the latest status or error code into the ResultReceiver reports.
 * backupCancelled and pendingActions let a cancel defer new requests until onDestroy restarts
 * backup, and startIds lets early exits stop recorded starts oldest first.
 */
package com.baidu.netdisk.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.BackupInfo;
import com.baidu.netdisk.backup.album.AlbumBackupTaskManager;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.backup.albumbackup.BackupQueryHelper;
import com.baidu.netdisk.backup.albumbackup.model.AlbumBackupBean;
import com.baidu.netdisk.backup.albumbackup.model.AlbumQueryBean;
import com.baidu.netdisk.backup.albumbackup.model.BackupFlags;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.userconf.UserConfBean;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.netdisk.util.network.NetWorkVerifier;
import com.baidu.netdisk.util.timer.ScheduledTimer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

public class BackupService extends Service {

    /**
     * Set by cancelBackup and cleared only in onDestroy; while true, onStart defers requests into
     * pendingActions and handleIntent returns false.
     */
    boolean backupCancelled = false;
    /**
     * Start ids recorded by onStart, guarded by the BackupService.class monitor; stopServiceSafely
     * removes them oldest first.
     */
    private ArrayList<Integer> startIds;
    /**
     * Non-empty only when a request arrived during a cancel; onDestroy clears it and restarts
     * backup once, however many requests were deferred.
     */
    private ArrayList<String> pendingActions;

    /**
     * Private and never assigned in this class, so it keeps its default false and onStartCommand
     * returns START_NOT_STICKY.
     */
    private boolean shouldRedeliver;
    /**
     * Set once in onCreate; the album pair and the lock pair run on separate threads, so a lock
     * refresh message never waits behind a long album message.
     */
    private volatile Looper albumLooper;
    private volatile BackupServiceHandler albumHandler;
    private volatile HandlerThread albumThread;
    private volatile Looper lockLooper;
    private volatile BackupServiceHandler lockHandler;
    private volatile HandlerThread lockThread;

    ScheduledTimer watchdog = new ScheduledTimer(15000, new BackupProcessTask(this));

    /**
     * A distinct boxed object, not the cached Integer.valueOf(0), so locking on it in
     * queryAlbumTask cannot clash with other code locking a cached 0; it is also the task key
     * given to AlbumBackupTaskManager.
     */
    public static final Integer albumTaskId = new Integer(0);
    /**
     * Status code copied into BackupInfo by the progress and completed reports; 0 means nothing
     * recorded yet, 1011 nothing to back up, 1008 a network failure, 1003 and 1005 the remote
     * errors that cancel backup.
     */
    int extraInfo;

    // used for getLock, releaseLock and getMd5List
    BackupServiceHelper lockClient = new BackupServiceHelper();
    /**
     * Null until the first startRefreshLock; replaced, never reused, on each call.
     */
    private Timer refreshTimer;

    // maps the hashCode of an action to its task message type
    int getTaskType(int actionHash) {
        // For example the hash of ACTION_QUERY_TASK gives 102, and any unlisted hash, such as that
        // of ACTION_REFRESH_LOCK, gives 104.
        return "com.baidu.netdisk.ACTION_PREPARE_BACKUP".hashCode() == actionHash ? 101
                : "com.baidu.netdisk.ACTION_QUERY_TASK".hashCode() == actionHash ? 102
                : "com.baidu.netdisk.ACTION_UPLOAD_TASK".hashCode() == actionHash ? 103 : 104;
    }

    /**
     * Creates both worker threads with priority 19 and binds a BackupServiceHandler to each
     * looper.
     */
    @Override
    public void onCreate() {
        Logger.info("BackupTaskService", "oncreate");
        super.onCreate();

        startIds = new ArrayList<Integer>();
        pendingActions = new ArrayList<String>();

        albumThread = new HandlerThread("IntentService[AlbumbackupActionThread]", 19);
        albumThread.start();
        // getLooper returns null for a thread that is not alive, so start() must come first; it
        // then waits until the looper exists.
        albumLooper = albumThread.getLooper();
        albumHandler = new BackupServiceHandler(this, albumLooper);

        lockThread = new HandlerThread("IntentService[refreshLockThread]", 19);
        lockThread.start();
        lockLooper = lockThread.getLooper();
        lockHandler = new BackupServiceHandler(this, lockLooper);

        extraInfo = 0;
    }

    /**
     * Branch order matters: refresh, cancel and other-app lock requests are handled even during a
     * cancel, while every other action is deferred or deduplicated against queued album messages.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // Recorded before branching so every branch that calls stopServiceSafely has an id to
        // consume; the queuing branches leave their id for a later stop.
        addStartId(startId);

        String action = intent.getAction();
        Logger.debug("BackupTaskService", "onStart:" + action);

        if ("com.baidu.netdisk.ACTION_REFRESH_LOCK".equals(action)) {
            int refreshLockHash = "com.baidu.netdisk.ACTION_REFRESH_LOCK".hashCode();
            // The message's what is the action's hash, arg1 the start id and obj the intent.
            Message msg = lockHandler.obtainMessage(refreshLockHash);
            msg.arg1 = startId;
            msg.obj = intent;
            lockHandler.sendMessage(msg);
        } else if ("com.baidu.netdisk.ACTION_CANCEL_BACKUP".equals(action)) {

            // 主动取消的情况
            ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.EXTRA_RESULT_RECEIVER");
            String bduss = intent.getStringExtra("com.baidu.netdisk.EXTRA_BDUSS");
            // Cancels immediately on the calling thread instead of queuing behind album messages,
            // then consumes one start id.
            cancelBackup(bduss);
            stopServiceSafely();
        }else if("com.baidu.netdisk.ACTION_OTHER_APP_GET_LOCK".equals(action)) {
            new BackupTask(this).execute(intent);

        } else if (backupCancelled) {

            // Whatever the action was, it is recorded as a prepare request so onDestroy restarts
            // backup.
            pendingActions.add("com.baidu.netdisk.ACTION_PREPARE_BACKUP");
            stopServiceSafely();
        } else if (albumHandler.hasMessages(103)) {
            Logger.debug("BackupTaskService", "isuploading ,do query");
            // While an upload message (103) is queued, the intent runs on a new thread instead of
            // waiting behind it.
            Thread thread = new Thread(new BackupIntentRunnable(this, intent));
            thread.start();
            stopServiceSafely();
        } else if (albumHandler.hasMessages(102)) {
            Logger.debug("BackupTaskService", "has query task stopself end");
            stopServiceSafely();
        } else if(albumHandler.hasMessages(101)
                || albumHandler.hasMessages("com.baidu.netdisk.ACTION_PREPARE_BACKUP".hashCode())) {
            Logger.debug("BackupTaskService", "has prepare task stopself end");
            stopServiceSafely();
        } else {
            // Otherwise a prepare message is queued; its start id travels in arg1.
            Message msg = buildPrepareMessage(intent);
            msg.arg1 = startId;
            albumHandler.sendMessage(msg);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        
        return shouldRedeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.info("BackupTaskService", "onDestroy");
        // Loopers quit first, which discards their queued messages, then the refresh timer and
        // task manager are stopped.
        quitLoopers();
        cancelRefreshTimer();
        AlbumBackupTaskManager.getInstance().destroy();
        backupCancelled = false;

        // A request deferred during a cancel restarts backup after the service is gone.
        if (pendingActions.size() > 0) {
            pendingActions.clear();
            AlbumBackupRestoreManager.getInstance().startBackup();
        }
    }

    private void quitLoopers() {
        albumLooper.quit();
        lockLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The do-while(false) lets each failed check break straight to returning false; true is
     * returned once both checks pass, even for an unlisted action or a failed step.
     */
    protected boolean handleIntent(Intent intent) {

        boolean success = false;

        do {
            if (backupCancelled) {
                Logger.debug("BackupTaskService", "cancel backup");
                break;
            }

            String bduss = intent.getStringExtra("com.baidu.netdisk.EXTRA_BDUSS");
            // TextUtils.isEmpty covers null; a missing bduss or one that no longer matches the
            // signed-in account stops the refresh timer and ends the request.
            if (TextUtils.isEmpty(bduss) || !bduss.equals(AccountUtils.getInstance().getBduss())) {
                Logger.info("BackupTaskService", "action cancel");
                cancelRefreshTimer();
                break;
            }

            String action = intent.getAction();
            Logger.debug("BackupTaskService", "action=" + action);
            ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.EXTRA_RESULT_RECEIVER");

            if ("com.baidu.netdisk.ACTION_PREPARE_BACKUP".equals(action)) {
                prepareBackup(receiver, bduss);

            } else if ("com.baidu.netdisk.ACTION_QUERY_TASK".equals(action)) {
                queryAlbumTask(receiver, bduss);

            } else if ("com.baidu.netdisk.ACTION_OTHER_APP_GET_LOCK".equals(action)) {
                handleOtherAppLock(receiver, bduss);
            } else if ("com.baidu.netdisk.ACTION_GET_MD5_LIST".equals(action)) {
                getMd5List(receiver, bduss);
            } else if ("com.baidu.netdisk.ACTION_CANCEL_BACKUP".equals(action)) {
                cancelBackup(bduss);
            }

            success = true;
        } while (false);

        return success;
    }

    /**
     * Steps run in a fixed order: lock, refresh timer, MD5 list, user configuration; a failed step
     * skips the ones after it.
     */
    void prepareBackup(ResultReceiver receiver, String bduss) {
        if (!acquireLock(receiver, bduss)) {

            Logger.debug("BackupTaskService", "getLock failed");

        } else {

            // Started right after the lock is taken and left running even if the MD5 fetch below
            // fails.
            startRefreshLock(receiver, bduss);

            if (getMd5List(receiver, bduss)) {

                // getMd5List already fetches user configuration on success; if that fetch did not
                // set the flag, this is a second attempt.
                if (!SafeConfigFacade.getBooleanOrDefault("is_get_userconf_ok", false)) {
                    fetchUserConf(receiver, bduss);
                }

            } else {

                Logger.debug("BackupTaskService", "getMd5 failed");
            }
        }
    }

    /**
     * 查询相册备份并上传文件
     *
     * @param receiver      服务广播接收端
     * @param bduss         用户bduss
     */
    AlbumQueryBean queryAlbumTask(ResultReceiver receiver, String bduss) {
        // Holding the albumTaskId monitor keeps two queries from reading and enqueuing the same
        // pending items at once.
        synchronized (albumTaskId) {
            BackupFlags.setPhotoQueryDone(true);
            if (!BackupFlags.isVideoQueryDone()) {
                // Result 7 is sent before the query runs, whenever the video query is not marked
                // done.
                sendNoAlbumResult(receiver);
            }
            Logger.info("BackupTaskService", "queryAlbumTask");
            BackupServiceHelper backupHelper = new BackupServiceHelper();
            int backupFlags = getBackupFlags();
            // At most 800 ids are read for the album backup scope.
            LinkedList<String> ids = backupHelper.getLimitBackupTasks(this, bduss,
                    "albumbackup", 800);
            
            AlbumBackupBean pendingBean = AlbumBackupTaskManager.getInstance().getPendingBean(albumTaskId);
            if (pendingBean != null) {
                // A pending bean is put at the front so it is queried before the limited ids.
                ids.add(0, pendingBean.buildValue());
            }

            BackupQueryHelper queryHelper = new BackupQueryHelper();
            AlbumQueryBean queryBean = queryHelper.queryAlbum(this, backupFlags, ids);
            
            // With a total of 0 and the video query not done, extraInfo becomes 1011 and nothing
            // is enqueued; with a total of 0 and the video query done, control falls through and
            // an empty bean is still passed to startAlbumUpload.
            if (queryBean.getTotalCount() == 0) {
                BackupFlags.setPhotoQueryDone(false);
                if (!BackupFlags.isVideoQueryDone()) {
                    Logger.info("BackupTaskService", "no album need backup");
                    BackupFlags.setBackupEnabled(true);
                    extraInfo = 1011;
                    return queryBean;
                }
            } else {
                BackupFlags.setBackupEnabled(false);
                Logger.info("BackupTaskService", "end query, begin upload");
                if (null != queryBean) {
                    Logger.debug("BackupTaskService", "addtoAlbumList querybeansize=" + queryBean.getTotalCount());
                }
            }
            startAlbumUpload(queryBean, bduss, receiver);
            return queryBean;
        }
    }

    /**
     * 上传相册文件
     *
     * @param receiver  服务广播接收端
     * @param bduss     用户bduss
     */
    final void uploadAlbumTask(ResultReceiver receiver, String bduss) {
        Logger.info("BackupTaskService", "uploadAlbumTask");
        AlbumBackupTaskManager.getInstance().resetSuccessCount(albumTaskId);
        BackupFlags.setPhotoQueryDone(false);
        BackupStateCallback callback = new BackupStateCallback(receiver, bduss, this);
        BackupInfo backupInfo = AlbumBackupTaskManager.getInstance().schedule(albumTaskId, callback);
        // Takes the scheduler's status only if no code is recorded yet, so an earlier 1008 or 1003
        // is kept.
        if (extraInfo == 0) {
            extraInfo = backupInfo.getStatus();
        }
    }

    /**
     * 开始备份任务
     *
     * @param bduss         用户BDUSS
     */

    private void startAlbumUpload(AlbumQueryBean albumQueryBeans, String bduss, ResultReceiver receiver) {
        AlbumBackupTaskManager.getInstance().enqueueAlbumTasks(NetDiskApplication.getAppContext(), albumQueryBeans.photos, albumQueryBeans.videos,
                BackupService$AlbumBackupInfo.sourceLabel, new BackupStateCallback(receiver, bduss, this));
    }

    // takes the lock for another app's request, reports 1007 and releases the lock again
    private void handleOtherAppLock(ResultReceiver receiver, String bduss) {

        if (acquireLock(receiver, bduss)) {
            // extraInfo is cleared before the report; if the lock is not taken nothing is sent to
            // the receiver.
            extraInfo = 0;
            Bundle result = new Bundle();
            BackupInfo taskResult = new BackupInfo(1007);
            result.putParcelable("com.baidu.netdisk.EXTRA_RESULT", taskResult);
            receiver.send(2, result);
            releaseLock(bduss);
        }
    }

    /**
     * Every call sets extraInfo to 1008, but only the lock step (resource 1) and MD5 step
     * (resource 2) start network verification; the user configuration action triggers none.
     */
    void handleIOException(ResultReceiver receiver, String action, String bduss) {
        Logger.info("BackupTaskService", "handleIOException");
        int signal = 0;
        extraInfo = 1008;
        if ("com.baidu.netdisk.ACTION_GET_LOCK".equals(action)) {
            signal = 1;
            signalNetworkProcess(signal, bduss);
        } else if ("com.baidu.netdisk.ACTION_GET_MD5_LIST".equals(action)) {
            signal = 2;
            signalNetworkProcess(signal, bduss);
        }
    }

    private void signalNetworkProcess(int resource, String bduss) {
        Logger.debug("BackupTaskService", "signalNetworkProcess action:" + resource);
        // The resource number tells the verifier which step failed.
        NetWorkVerifier.verify(new BackupLockVerifier(this, this, bduss), resource);
    }

    /**
     * Only codes 1003 and 1005 are recorded and cancel backup; any other code leaves extraInfo
     * unchanged.
     */
    final void handleRemoteException(RemoteException e, String action, ResultReceiver receiver, String bduss) {
        final int errorCode = e.getErrorCode();
        switch (errorCode) {
            case 1003:
                extraInfo = 1003;
                cancelBackup(bduss);
                break;
            case 1005:
                extraInfo = 1005;
                cancelBackup(bduss);
                break;
            default:
                break;
        }
    }

    private Message buildPrepareMessage(Intent intent) {
        Message msg = albumHandler.obtainMessage();
        msg.obj = intent;
        // The what is the action's hash rather than 101, which onStart relies on when checking for
        // a queued prepare.
        msg.what = "com.baidu.netdisk.ACTION_PREPARE_BACKUP".hashCode();
        return msg;
    }

    /**
     * Bit 1 is photos and bit 2 videos; both enabled gives 3, neither gives 0.
     */
    private int getBackupFlags() {
        int backupFlags = 0;
        if (SafeConfigFacade.getBooleanOrDefault("photo_auto_backup", false)) {
            backupFlags = backupFlags | 1;
        }
        if (SafeConfigFacade.getBooleanOrDefault("video_auto_backup", false)) {
            backupFlags = backupFlags | 2;
        }
        return backupFlags;
    }

    /**
     * 获取相册备份锁定
     *
     * @param receiver      服务广播接收器
     * @param bduss         账户bduss
     */
    private boolean acquireLock(ResultReceiver receiver, String bduss) {
        boolean lockResult = false;
        Logger.info("BackupTaskService", "getlock");
        try {
            String mac = NetDiskUtils.getMacAddressMd5(NetDiskApplication.getAppContext());
            int kilo = 0;
            lockResult = lockClient.getLockWithRetry(bduss, "netdisk", mac, kilo);
        } catch (RemoteException e) {
            Logger.error("BackupTaskService", "", e);
            handleRemoteException(e, "com.baidu.netdisk.ACTION_GET_LOCK", receiver, bduss);
        } catch (IOException e) {
            Logger.error("BackupTaskService", "", e);
            handleIOException(receiver, "com.baidu.netdisk.ACTION_GET_LOCK", bduss);
        }

        return lockResult;
    }

    private void startRefreshLock(ResultReceiver receiver, String bduss) {
        Logger.info("BackupTaskService", "refreshLock");

        // start refresh lock
        cancelRefreshTimer();
        // A daemon timer thread; its first run is immediate, then every 90000 ms, that is 90
        // seconds.
        refreshTimer = new Timer(true);
        refreshTimer.schedule(new RefreshLockTask(this, receiver, bduss), 0L,
                90000L);

        Logger.debug("BackupTaskService", "refreshLock:" + false);
    }

    /**
     * The field is not cleared, and Timer.cancel has no effect on a second call, so repeated calls
     * are harmless.
     */
    final void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     *  释放相册备份锁定
      * @param bduss
     */

    private void releaseLock(String bduss) {
        String mac = NetDiskUtils.getMacAddressMd5(NetDiskApplication.getAppContext());
        try {
            lockClient.releaseLockWithRetry(bduss, "netdisk", mac, 0);
        } catch (RemoteException e) {
            Logger.error("BackupTaskService", "", e);
        } catch (IOException e) {
            Logger.error("BackupTaskService", "", e);
        }
    }

    /**
     * 相册备份开启前，获取备份MD5列表
     *
     * @param receiver      服务广播接收器
     * @param bduss         账户bduss
     */
    private boolean getMd5List(ResultReceiver receiver, String bduss) {
        Logger.info("BackupTaskService", "getMd5List");
        boolean getOk = false;
        // A null cursor is passed when none has been saved.
        String cursor = SafeConfigFacade.getStringOrDefault("md5_cursor", null);
        String deviceName = BackupService$AlbumBackupInfo.sourceLabel;
        String sessionId = GlobalConfig.sessionId;
        int kilo = 0;
        ContentResolver contentResolver = BackupService.this.getContentResolver();
        try {
            getOk = lockClient.getMd5ListWithRetry(bduss, cursor,
                    deviceName, sessionId,
                    contentResolver, kilo);
        } catch (RemoteException e) {
            Logger.error("BackupTaskService", "", e);
            handleRemoteException(e, "com.baidu.netdisk.ACTION_GET_MD5_LIST", receiver, bduss);
            return false;
        } catch (IOException e) {
            Logger.error("BackupTaskService", "", e);
            handleIOException(receiver, "com.baidu.netdisk.ACTION_GET_MD5_LIST", bduss);
            return false;
        }
        if (getOk) {
            boolean hasCurrentUserConf = SafeConfigFacade.getBooleanOrDefault("is_get_userconf_ok", false);
            if (!hasCurrentUserConf) {
                fetchUserConf(receiver, bduss);
            }
        }
        return getOk;
    }

    /**
     * 相册备份开启前获取用户配置
     *
     * @param receiver      服务广播接收器
     * @param bduss         账户bduss
     */
    private boolean fetchUserConf(ResultReceiver receiver, String bduss) {
        boolean ret = true;
        Logger.info("BackupTaskService", "getBackupUserConf");
        boolean hasCurrentUserConf = SafeConfigFacade.getBooleanOrDefault("is_get_userconf_ok", false);
        if (hasCurrentUserConf) {
            Bundle result = new Bundle();
            result.putBoolean("com.baidu.netdisk.EXTRA_RESULT", true);
            receiver.send(1, result);
            return ret;
        }
        int kilo = 0;
        try {
            String owner = "albumbackup";
            BackupServiceHelper backupHelper = new BackupServiceHelper();
            ContentResolver contentResolver = BackupService.this.getContentResolver();
            ret = backupHelper.getUserConfWithRetry(owner, bduss, owner, contentResolver, kilo);
            if (ret) {
                // The flag is stored only when the fetch succeeds, so a failed fetch is retried on
                // the next prepare.
                SafeConfigFacade.setBoolean("is_get_userconf_ok", true);
                SafeConfigFacade.reset();
            }

        } catch (RemoteException e) {
            Logger.error("BackupTaskService", "", e);
            handleRemoteException(e, "com.baidu.netdisk.ACTION_GET_USERCONF_LIST", receiver, bduss);
            return false;
        } catch (IOException e) {
            Logger.error("BackupTaskService", "", e);
            handleIOException(receiver, "com.baidu.netdisk.ACTION_GET_USERCONF_LIST", bduss);
            return false;
        }
        return ret;
    }

    /**
     * With a success count above 0, the current time is stored and result 5 is sent, returning
     * true; otherwise result 8 carries the stored end time, 0 if none was ever saved, and false is
     * returned.
     */
    boolean finishBackup(ResultReceiver receiver) {

        boolean ret = true;

        Logger.info("BackupTaskService", "backupend");
        ConfigFacade.setBoolean("album_backup_once", true);
        ConfigFacade.reset();

        int count = getSuccessCount();
        Logger.debug("BackupTaskService", "successCount:" + count + " extrainfo=" + extraInfo);
        DailyActiveUtils.activeBackgroundAlbumBackup();
        BackupFlags.setVideoQueryDone(false);

        if (count > 0) {
            // report process end
            long endTime = System.currentTimeMillis();
            SafeConfigFacade.setLong("album_process_end_time", endTime);
            SafeConfigFacade.reset();
            sendProgressResult(receiver, endTime);
        } else {
            long end_time = SafeConfigFacade.getLongOrDefault("album_process_end_time", 0L);
            sendCompletedResult(receiver, end_time);
            ret = false;
        }

        // Tasks are cleared on both paths.
        AlbumBackupTaskManager.getInstance().clearAllTasks(albumTaskId);
        return ret;
    }

    /**
     * The refresh timer is stopped before the lock is released, so the lock is not refreshed again
     * after release.
     */
    void uploadUserConf(String bduss, boolean mNetworkOk) {
        cancelRefreshTimer();
        releaseLock(bduss);

        // sync conf to server
        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
        String owner = bduss;
        String scope = "albumbackup";
        // Up to 2000 values are read even when the sync below is skipped.
        ArrayList<String> values = helper.queryAlbumBackupValues(this, scope, owner, 2000);
        // Sync runs only on Wi-Fi and when the caller reports the network as usable; errors are
        // logged and not retried.
        if (NetWorkStatus.isWifi() && mNetworkOk) {
            // enable user conf sync on wifi mode only
            try {
                Logger.info("BackupTaskService", "setUserConf");
                BackupServiceHelper backupHelper = new BackupServiceHelper();
                UserConfBean userBean = new UserConfBean();
                backupHelper.setUserConfWithRetry(userBean.build(values), bduss, 2000);
            } catch (RemoteException e) {
                Logger.error("BackupTaskService", e.getMessage(), e);
            } catch (IOException e) {
                Logger.error("BackupTaskService", e.getMessage(), e);
            }
        }
    }

    private int getSuccessCount() {
        AlbumBackupTaskManager manager = AlbumBackupTaskManager.getInstance();
        return manager.getSuccessCount(albumTaskId);
    }

    /**
     * Stop backup scheduler.
     */
    void cancelBackup(String bduss) {
        // Set first, so requests arriving from here on are deferred by onStart.
        backupCancelled = true;
        Logger.info("BackupTaskService", "cancelBackup");
        AlbumBackupTaskManager.getInstance().cancelScheduler();
        BackupFlags.resetQueryState();
        new BackupCheckTask(this, bduss);
    }

    // self maintain startIds
    private void addStartId(int startId) {
        // Synchronized on the class because both this and stopServiceSafely touch the list.
        synchronized (BackupService.class) {
            startIds.add(startId);
        }
    }

    /**
     * stopSelf(int) stops only if the id is the latest one received; with ids [3, 4], stopping 3
     * keeps the service alive and the next call, stopping 4, ends it. An empty list stops the
     * service unconditionally.
     */
    final void stopServiceSafely() {
        synchronized (BackupService.class) {
            if (startIds.size() > 0) {
                stopSelf(startIds.get(0));
                startIds.remove(0);
            } else {
                stopSelf();
            }
        }
    }

    void sendRestoreStatus(ResultReceiver receiver) {
        Bundle result = new Bundle();
        BackupInfo taskResult = new BackupInfo(6);
        AlbumBackupTaskManager manager = AlbumBackupTaskManager.getInstance();
        // Progress is the remaining count for the restore manager's current backup type.
        taskResult.setProgress(manager.getRemainCount(AlbumBackupRestoreManager.getInstance().getBackupType(), albumTaskId));
        result.putParcelable("com.baidu.netdisk.EXTRA_RESULT", taskResult);
        receiver.send(6, result);
    }

    private void sendCompletedResult(ResultReceiver receiver, long timestamp) {
        BackupInfo taskResult = new BackupInfo(8);
        taskResult.setTimestamp(timestamp);
        // The status is extraInfo as it stands when backup finishes.
        taskResult.setStatus(extraInfo);
        Bundle result = new Bundle();
        result.putParcelable("com.baidu.netdisk.EXTRA_RESULT", taskResult);
        receiver.send(8, result);
    }

    private void sendProgressResult(ResultReceiver receiver, long timestamp) {
        BackupInfo result = new BackupInfo(5);
        result.setTimestamp(timestamp);
        // Reports the recorded code alongside the new end time.
        result.setStatus(extraInfo);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.baidu.netdisk.EXTRA_RESULT", result);
        receiver.send(5, bundle);
    }

    /**
     * 发送无相册需要上传的状态
     * @param receiver
     */
    private void sendNoAlbumResult(ResultReceiver receiver) {
        Bundle result = new Bundle();
        BackupInfo taskResult = new BackupInfo(7);
        result.putParcelable("com.baidu.netdisk.EXTRA_RESULT", taskResult);
        receiver.send(7, result);
    }


}
