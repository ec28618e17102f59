/*
 * Runs network-disk requests sent with startService, one Intent per request, and reports each
 * outcome to the ResultReceiver carried in the Intent: code 1 for success, 2 for failure, and 3
 * for a busy folder or for progress. onStart sends category listing, directory listing and search
 * to ServiceMessageTask, diff requests to a dedicated single-thread handler, and everything else
 * to a second handler thread. Both handler queues tag their messages with MSG_DIFF, so one
 * hasMessages check covers all queued work. handleIntent checks the account token, dispatches on
 * the action string to a private method that calls FileSystemServiceHelper, and turns
 * RemoteException and IOException into failure replies. Folder-state checks and updates run under
 * synchronized(this), and the service stops itself once both queues and ServiceMessageTask are
 * empty.
 */
package com.baidu.netdisk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.AccountThirdInfo;
import com.baidu.netdisk.io.model.filesystem.AddRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.AddYunboTaskResponse;
import com.baidu.netdisk.io.model.filesystem.CancelRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.CategoryInfo;
import com.baidu.netdisk.io.model.filesystem.CfgConfig;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.FileDiffOperator;
import com.baidu.netdisk.io.model.filesystem.GetMetaResponse;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.io.model.filesystem.ListRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.LocateDownloadResponse;
import com.baidu.netdisk.io.model.filesystem.LocateUploadResponse;
import com.baidu.netdisk.io.model.filesystem.OperaRecordResponse;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskListResponse;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskProgressResponse;
import com.baidu.netdisk.io.model.filesystem.QuerySInfoResponse;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.io.model.filesystem.ResourceInfo;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.io.model.filesystem.RestTaskProgressInfo;
import com.baidu.netdisk.io.model.filesystem.ShortUrlInfoResponse;
import com.baidu.netdisk.io.model.filesystem.TaskQuota;
import com.baidu.netdisk.io.model.filesystem.UnzipFileInfo;
import com.baidu.netdisk.io.model.filesystem.UnzipResponse;
import com.baidu.netdisk.io.model.filesystem.YunboTaskInfo;
import com.baidu.netdisk.io.parser.filesystem.GetDirectoryFileListParser;
import com.baidu.netdisk.manager.QuotaActivityManager;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.model.resources.ResourceCategoryEnum;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.util.CacheFileUtils;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.config.ConfigHelper;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.upgrade.UpgradeDelegate;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class FileSystemService extends Service {

    private static final String TAG = "FileSystemService";

    /**
     * Action of the incremental sync request. Its hashCode also serves as the message what value
     * for both handler queues, not only the diff queue.
     */
    private static final String ACTION_DIFF = "com.baidu.netdisk.ACTION_DIFF";

    /**
     * 无需校验当前账号即可执行的请求
     */
    private boolean isAccountIndependentAction(String action) {
        // Actions listed here skip the BDUSS match in handleIntent. They run even when the Intent
        // carries no token, or a token from another account. Every other action is dropped unless
        // its token equals the signed-in account's.
        return "com.baidu.netdisk.ACTION_SEND_APP_ACTIVATE".equals(action)
                || "ACTION_GET_DOWNLOAD_TASK_AFTER_INSTALL".equals(action)
                || "com.baidu.netdisk.ACTION_GET_SHARE_LIST_BY_ROOT".equals(action)
                || "com.baidu.netdisk.ACTION_GET_SHARE_LIST".equals(action)
                || "com.baidu.netdisk.ACTION_GET_ACCOUNT_THIRD_INFO".equals(action)
                || "com.baidu.netdisk.ACTION_QUERY_ACTIVITY".equals(action)
                || "com.baidu.netdisk.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID".equals(action)
                || "com.baidu.netdisk.ACTION_UPDATE_CFGCONFIG".equals(action);
    }


    /**
     * 任务分配类型
     */
    private static final int MSG_DIFF = ACTION_DIFF.hashCode();

    /**
     * 数据库差量更新的不同请求之间的队列
     */
    private volatile Looper diffLooper;

    /**
     * 数据库差量更新的不同请求之间的队列
     */
    private volatile ServiceHandler diffHandler;

    /**
     * 获取普通数据的不同请求之间的队列
     */
    private volatile Looper normalLooper;

    /**
     * 获取普通数据的不同请求之间的队列
     */
    private volatile ServiceHandler normalHandler;

    /**
     * Makes every remote call and much of the database work for the handlers. It is created in
     * onCreate, so no request can be handled before onCreate has run.
     */
    private FileSystemServiceHelper fileOperator;

    /**
     * 是否取消云解压
     */
    volatile boolean cancelRequested = false;

    /**
     * 云解压取消监听器
     */
    private BroadcastReceiver unzipCancelReceiver = new CancelUnzipReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.w(TAG, "oncreate");
        // Built with the application context rather than the service itself, so the helper is
        // given a context that outlives this service instance.
        fileOperator = new FileSystemServiceHelper(this.getApplicationContext());

        // 专用来做差量更新，单线程
        HandlerThread thread = new HandlerThread("IntentService[Diff]", 19);
        thread.start();

        diffLooper = thread.getLooper();
        diffHandler = new ServiceHandler(this, diffLooper);

        // 处理其他普通请求
        HandlerThread normalThread = new HandlerThread("IntentService[Normal]", 19);
        normalThread.start();

        normalLooper = normalThread.getLooper();
        normalHandler = new ServiceHandler(this, normalLooper);
    }

    /**
     * Runs the Intent carried in msg.obj on the calling thread, then checks whether the service
     * may stop. msg.arg1 holds the start id, but stopIfIdle does not use it.
     */
    void handleMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        handleIntent(intent);
        stopIfIdle();
    }

    /**
     * Chooses the execution path for each start. For a diff, any diff message still queued is
     * dropped first, so repeated diff requests collapse into the newest one. The diff is queued
     * only when ServiceMessageTask reports all tasks done. Otherwise the Intent is handed to
     * ServiceMessageTask.enqueueIntent instead of the diff handler.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        String action = intent.getAction();
        Logger.i(TAG, "trace onStart:" + action + ",startId:" + startId + ","
                + FileSystemService.this);
        if ("com.baidu.netdisk.ACTION_GET_CATEGORY_FILE_LIST".equals(action)
                || "com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST".equals(action)
                || "com.baidu.netdisk.ACTION_SEARCH".equals(action)) {
            Message msg = Message.obtain();
            msg.arg1 = startId;
            msg.obj = intent;
            // List and search requests run as ServiceMessageTask executions rather than on either
            // handler thread. Their message carries the start id in arg1 and the Intent in obj,
            // the same layout the handlers use.
            new ServiceMessageTask(this).execute(msg);
        } else if (ACTION_DIFF.equals(action)) {
            // Removing pending MSG_DIFF messages here touches only the diff queue. Ordinary
            // requests waiting on the normal handler are not affected, even though they use the
            // same what value.
            diffHandler.removeMessages(MSG_DIFF);
            final boolean flag = ServiceMessageTask.allTasksDone();
            if (flag) {
                Message msg = diffHandler.obtainMessage(MSG_DIFF);
                msg.arg1 = startId;
                msg.obj = intent;
                diffHandler.sendMessage(msg);
                Logger.i(TAG, "trace diff enqueue");
            } else {
                Logger.i(TAG, "trace directory task is not empty,diff wait");
                ServiceMessageTask.enqueueIntent(intent);
                // Nothing was queued on the diff handler in this branch, so the service checks
                // right away whether it may stop.
                stopIfIdle();
            }
        } else {
            // Ordinary requests use the same what value as diffs. This lets isDiffIdle count them
            // with hasMessages(MSG_DIFF) together with the diff queue.
            Message msg = normalHandler.obtainMessage(MSG_DIFF);
            msg.arg1 = startId;
            msg.obj = intent;
            normalHandler.sendMessage(msg);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_NOT_STICKY means the system does not recreate the service with a null Intent after
        // the process is killed. onStart relies on that, because it reads intent.getAction() with
        // no null check.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The loopers are quit only when both queues are empty and ServiceMessageTask reports all
        // tasks done. Otherwise super.onDestroy is skipped and the threads keep their queued
        // messages.
        if (isDiffIdle()) {
            Logger.w(TAG, "ondestroy," + FileSystemService.this);
            super.onDestroy();
            diffLooper.quit();
            normalLooper.quit();
        }
    }

    /**
     * A started-only service: binding is not supported, and callers receive results through the
     * ResultReceiver extra instead.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void handleIntent(Intent intent) {
        String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        String action = intent.getAction();
        // A request runs when its action is account-independent or its BDUSS extra equals the
        // signed-in account's token. A request left over from an account that has since logged out
        // is dropped with only a log line and no reply.
        if ((isAccountIndependentAction(action))
                || (!TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance()
                        .getBduss()))) {
            ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RECEIVER");
            // In anonymous sessions, every action except GET_ACCOUNT_THIRD_INFO continues with a
            // null token, so the helper methods are passed null instead of the Intent's BDUSS.
            if (AccountUtils.getInstance().isAnonymous()
                    && !"com.baidu.netdisk.ACTION_GET_ACCOUNT_THIRD_INFO".equals(action)) {
                bduss = null;
            }
            Logger.i(TAG, "trace onHandleIntent:" + action);
            try {
                // An action that matches no branch falls through silently and sends no reply.
                // Exceptions other than RemoteException and IOException are not caught here.
                if (ACTION_DIFF.equals(action)) {
                    runDiff(receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_DELETE".equals(action)) {
                    // 删除
                    deleteFiles(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_CHECK_UPGRADE".equals(action)) {
                    checkUpgrade(receiver, bduss, false);
                } else if ("com.baidu.netdisk.AUTO_ACTION_CHECK_UPGRADE".equals(action)) {
                    checkUpgrade(receiver, bduss, true);
                } else if ("com.baidu.netdisk.ACTION_SHARE".equals(action)) {
                    share(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_QUOTA".equals(action)) {
                    getQuota(receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_ACCOUNT_THIRD_INFO".equals(action)) {
                    getAccountThirdInfo(receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_SEND_APP_ACTIVATE".equals(action)) {
                    Logger.i(TAG, "isActivited::sendAppActivate::ACTION_SEND_APP_ACTIVATE");
                    sendAppActivate2(receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_SEND_ACTIVE".equals(action)) {
                    Logger.i(TAG, "sendActive:::onHandleIntent:ACTION_SEND_ACTIVE");
                    sendActive(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_SEND_ACTIVE_PUSH".equals(action)) {
                    Logger.i(TAG, "sendActiveLogout:::onHandleIntent:ACTION_SEND_ACTIVE_LOGOUT");
                    sendActiveLogout(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_CATEGORIES_INFO".equals(action)) {
                    getCategoriesInfo(receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST".equals(action)) {
                    getDirectoryFileList(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_CATEGORY_FILE_LIST".equals(action)) {
                    getCategoryFileList(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_SEARCH".equals(action)) {
                    searchFiles(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_CREATE_DIRECTORY".equals(action)) {
                    createDirectory(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_CREATE_DIR_CHECK_EXISTS".equals(action)) {
                    createBackupDir(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_VIDEO_FILEMETA".equals(action)) {
                    getVideoFileMeta(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_FILEMETA".equals(action)) {
                    getFileMeta(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_RETRY_INSTALL_VIDEO_PLUGIN".equals(action)) {
                    retryInstallVideoPlugin(intent);
                } else if ("com.baidu.netdisk.ACTION_CREATE_TASK".equals(action)) {
                    createTask(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_FREE_QUOTA".equals(action)) {
                    getFreeQuota(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_MOVE".equals(action)) {
                    moveFiles(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_RENAME".equals(action)) {
                    renameFile(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_FILE_TRANSFER".equals(action)) {
                    transferFile(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_SHARE_FILE_META".equals(action)) {
                    getShareFileMeta(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_UPDATE_HOT_RESOURCE_LIST".equals(action)) {
                    updateHotResourceList(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_UPDATE_CATEGORY_RESOURCE_LIST".equals(action)) {
                    updateCategoryResourceList(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_UPDATE_ALL_CATEGORY_RESOURCE_LIST".equals(action)) {
                    updateAllCategoryResourceList(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_ADD_REST_TASK".equals(action)) {
                    addRestTask(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_QUERY_REST_TASKS".equals(action)) {
                    queryRestTasks(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_QUERY_REST_TASKS_PROGRESS".equals(action)) {
                    queryRestTasksProgress(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_CANCEL_REST_TASK".equals(action)) {
                    cancelRestTask(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_SHARE_LIST_BY_ROOT".equals(action)) {
                    getShareListByRoot(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID".equals(action)) {
                    getShareListByRootAndFileShareId(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_STRENGTHEN_APP_LIST".equals(action)) {
                    getStrengthenAppList(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_STRENGTHEN_APP_DETAIL".equals(action)) {
                    getFileById(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_LOCATE_UPLOAD".equals(action)) {
                    getLocateUpload(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_LOCATE_DOWNLOAD".equals(action)) {
                    getLocateDownload(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_LIST_REST_TASK".equals(action)) {
                    listRestTask(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_DELETE_REST_TASK".equals(action)) {
                    deleteRestTask(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_FILE_META_INSERT_DB".equals(action)) {
                    getFileMetaInsertDb(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_SHARE_LIST".equals(action)) {
                    getShareList(intent, receiver, bduss);
                } else if ("ACTION_GET_DOWNLOAD_TASK_AFTER_INSTALL".equals(action)) {
                    getDownloadTaskAfterInstall(intent, receiver, bduss);
                } else if ("ACTION_GET_OPERA_RECORD".equals(action)) {
                    getOperaRecord(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_UNZIP".equals(action)) {
                    unzip(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_UNZIP_COPY".equals(action)) {
                    unzipCopy(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_SHORT_URL_INFO".equals(action)) {
                    getShortUrlInfo(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_RECEIVE_360G_QUOTA_ACTIVITY".equals(action)) {
                    // 创建360G容量任务
                    createQuotaTask(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_QUERY_ACTIVITY".equals(action)) {
                    // 查询活动，获得领取资格
                    queryActivity(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE".equals(action)) {
                    // 赠送领取离线下载权益
                    presentOfflineDownloadPrivilege(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_UPDATE_CFGCONFIG".equals(action)) {
                    // 更新配置信息
                    updateCfgConfig(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_ADD_YUNBO_TASK".equals(action)) {
                    // 添加云播任务
                    addYunboTask(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_SINFO".equals(action)) {
                    // 获取种子信息
                    getSInfo(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_GET_SHARED_SINFO".equals(action)) {
                    // 获取他人分享的种子信息
                    getSharedSInfo(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.ACTION_UPDATA_CLINFO".equals(action)) {
                    updateClInfo(intent, receiver, bduss);
                } else if ("com.baidu.netdisk.personalpage.ACTION_GET_ACCOUNT_IS_VIP".equals(action)) {
                    getAccountIsVip(intent, receiver, bduss);
                }
            } catch (RemoteException e) {
                // Server-side errors reach the caller as code 2, with the server error code under
                // EXTRA_ERROR. Network failures below set ERROR_NETWORK instead, so the two can be
                // told apart by the receiver.
                Logger.w(TAG, "", e);
                if (null != receiver) {
                    final Bundle resultData = new Bundle();
                    resultData.putInt("com.baidu.netdisk.EXTRA_ERROR", e.getErrorCode());
                    receiver.send(2, resultData);
                }
            } catch (IOException e) {
                // Any IOException is reported as a network problem: code 2 with ERROR_NETWORK true
                // and no error code.
                Logger.w(TAG, "", e);
                if (null != receiver) {
                    final Bundle resultData = new Bundle();
                    resultData.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                    receiver.send(2, resultData);
                }
            }
        } else {
            Logger.i(TAG, "action cancel");
        }
    }

    private void createDirectory(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        boolean isNorename = intent.getBooleanExtra("com.baidu.netdisk.EXTRA_IS_NORE_NAME", false);
        String path = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");
        String directory = intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");

        // All of the work, including the remote call, happens only when a receiver is present. A
        // request without a receiver does nothing at all.
        if (null != receiver) {
            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            // The state check runs under the service lock. getDirectoryFileList and deleteFiles
            // hold the same lock while they check and set folder or file states.
            synchronized (this) {
                // A folder that is waiting (isStateOn) or refreshing (isStateEnabled) blocks
                // creation with code 3. The payload names DELETE for the waiting state and
                // GET_DIRECTORY_FILE_LIST for the refreshing state, so the two cases can be told
                // apart. Without a directory extra, the check is skipped entirely.
                if (!TextUtils.isEmpty(directory)) {
                    int state = helper.queryState(getApplicationContext(), directory);
                    int refreshState = helper.queryRefreshingState(getApplicationContext(),
                            directory);
                    boolean isWaiting = helper.isStateOn(state);
                    boolean isRefreshing = helper.isStateEnabled(refreshState);
                    if (isWaiting || isRefreshing) {
                        if (receiver != null) {
                            final Bundle resultData = new Bundle();
                            resultData.putString("com.baidu.netdisk.EXTRA_RESULT",
                                    isWaiting ? "com.baidu.netdisk.ACTION_DELETE"
                                            : "com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST");
                            receiver.send(3, resultData);
                        }
                        return;
                    }
                }
            }

            // A null or empty string from the helper is reported as code 2. Otherwise the returned
            // string goes back under EXTRA_RESULT with code 1.
            String result = fileOperator.createDirectoryForResult(path, isNorename, bduss);
            if (!TextUtils.isEmpty(result)) {
                final Bundle resultData = new Bundle();
                resultData.putString("com.baidu.netdisk.EXTRA_RESULT", result);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }

    }

    private void createBackupDir(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        String path = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");
        boolean isExists = intent.getBooleanExtra("com.baidu.netdisk.EXTRA_IS_INSERT_DB", false);
        boolean isNorename = intent.getBooleanExtra("com.baidu.netdisk.EXTRA_IS_NORE_NAME", false);
        Logger.i(TAG, "createBackupDir path=" + path + " isNorename" + isNorename);
        // Unlike createDirectory, no refresh-state check is made and the remote call runs even
        // without a receiver. The EXTRA_IS_INSERT_DB flag is passed as the last argument of
        // createDirectoryIfAbsent.
        String result = fileOperator.createDirectoryIfAbsent(path, isNorename, bduss, isExists);

        if (null != receiver) {
            Logger.i(TAG, "path=" + result);
            if (!TextUtils.isEmpty(result)) {
                final Bundle resultData = new Bundle();
                resultData.putString("com.baidu.netdisk.EXTRA_RESULT", result);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void searchFiles(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        String fileName = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_NAME");

        // Searches by file name with an empty second argument. A negative count is failure, while
        // zero is a valid empty result and is sent as code 1.
        int count = fileOperator.searchRemote(fileName, "", true, bduss);
        if (null != receiver) {
            if (count >= 0) {
                final Bundle resultData = new Bundle();
                resultData.putInt("com.baidu.netdisk.EXTRA_RESULT", count);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void getStrengthenAppList(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        String appType = intent.getStringExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE");
        Logger.d(TAG, "Strengthen : query version !");
        final long version = fileOperator.getResourceVersionThree(bduss);
        Logger.d(TAG, "Strengthen : version is :" + version);
        Logger.d(TAG, "Strengthen : local version is :" +
                SafeConfigFacade.getLongOrDefault("strengthen_app_version", -1L));
        // checkVersionChanged already replies when the version fetch failed or matches the stored
        // one. Only a changed version reaches the fetch. The version is stored only after the list
        // arrives, so a failed fetch is retried on the next request. Example: stored 5, server 6:
        // the list is fetched, and 6 is saved only if the result is at least 0.
        if (checkVersionChanged(version, "strengthen_app_version", receiver)) {
            Logger.d(TAG, "Strengthen : new ! version is :" + version);
            int result = fileOperator.getStrengthenAppListRemote(appType, bduss);
            if (null != receiver) {
                if (result >= 0) {
                    Logger.d(TAG, "Strengthen : geted ! :" + result);
                    // 保存版本号
                    SafeConfigFacade.setLong("strengthen_app_version", version);
                    SafeConfigFacade.reset();

                    final Bundle resultData = new Bundle();
                    resultData.putInt("com.baidu.netdisk.EXTRA_RESULT", result);
                    receiver.send(1, resultData);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        }
    }

    private void getFileById(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // The id defaults to 0 when the extra is absent. The second argument to
        // insertResourceAppDetail is fixed at 1.
        int id = intent.getIntExtra("com.baidu.netdisk.EXTRA_ID", 0);
        boolean result = fileOperator.insertResourceAppDetail(id, 1, bduss);
        if (null != receiver) {
            if (result) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void getCategoryFileList(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {

        int category = intent.getIntExtra("com.baidu.netdisk.EXTRA_CATEGORY", -1);
        FileSystemProviderHelper fileSystemProviderHelper = new FileSystemProviderHelper(bduss);
        // isStateThree decides whether this category is treated as images, which caps how many
        // items are fetched below.
        boolean isImage = fileSystemProviderHelper.isStateThree(category);
        int count;

        // Pages through the category 50 items at a time, starting at page 1, for as long as the
        // request's token is still the signed-in account's. Only the first page decides the reply;
        // later pages run after the caller already has its answer. Example: pages returning 50, 50
        // and 12 make three requests and stop because 12 is not 50, leaving totalCount at 112.
        boolean first = true;
        int start = 1;
        int totalCount = 0;
        while (bduss.equals(AccountUtils.getInstance().getBduss())) {
            count = fileOperator.getCategoryFileListRemote(category, start++, 50, "time",
                    true, true, -1, bduss);
            Logger.i(TAG, "getCategoryFileList 第" + start + "次请求结束");

            if (first) {
                first = false;
                if (count >= 0) {
                    if (receiver != null) {
                        receiver.send(1, Bundle.EMPTY);
                    }
                } else {
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                }
                Logger.i(TAG, "getCategoryFileList 首次请求结束，返回UI结果，继续执行后续请求。");
            } else if (count == -1) {
                return;
            }

            totalCount += count;

            // Images stop once more than 1000 have been fetched. That happens after the 21st full
            // page, since 20 × 50 is exactly 1000 and 21 × 50 is 1050.
            if (isImage && totalCount > 1000) {
                Logger.i(TAG, "getCategoryFileList 只拉取1000张图片,后面由全量diff获取");
                return;
            }

            // A short page ends the listing. A failed first page also ends here, because its
            // negative count is never 50.
            if (50 != count) {
                return;
            }
        }
        // Reached only when the signed-in account changed between two page requests.
        Logger.i(TAG, "action cancel");
    }

    private void getDirectoryFileList(Intent intent, ResultReceiver receiver, String bduss)
            throws RemoteException, IOException {
        int count;
        int limit;
        // For this action, EXTRA_FILE_NAME carries the folder path.
        String path = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_NAME");
        boolean isNotForce = intent.getBooleanExtra("com.baidu.netdisk.EXTRA_IS_NOT_FORCE_REFRESH", false);
        // The whole refresh runs only if the request's token is still the signed-in account's.
        if (bduss.equals(AccountUtils.getInstance().getBduss())) {
            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            // refreshInProgress and startRefreshing run under one lock. Two refreshes of the same
            // folder therefore cannot both pass the check: the later one sees the refreshing state
            // and gets code 3.
            synchronized (this) {
                try {
                    if (refreshInProgress(receiver, path, helper)) {
                        return;
                    }
                    // From here on, the folder is marked as refreshing. Each return and rethrow
                    // below calls clearFileCache first, so the mark is removed on those exits.
                    helper.startRefreshing(getApplicationContext(), path);
                } catch (android.os.RemoteException e) {
                    Logger.e(TAG, "", e);
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (OperationApplicationException e) {
                    Logger.e(TAG, "", e);
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
            }
            Logger.i(TAG, "getDirectoryFileList 修改文件夹" + path + "状态结束");

            // The parser gets the resolver, the token and the isNotForce flag, and is handed to
            // every page request of this refresh.
            GetDirectoryFileListParser parser = new GetDirectoryFileListParser(
                    getContentResolver(), bduss, isNotForce);
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>(2);
            // A forced refresh first applies the key-based delete built for this folder, before
            // any page is parsed. A non-forced refresh keeps the existing rows.
            if (!isNotForce) {
                try {
                    operations.add(helper.buildDeleteByKeyOperation(path));
                    getContentResolver().applyBatch(FileSystemContract.authority, operations);
                } catch (android.os.RemoteException e) {
                    Logger.e(TAG, "", e);
                    clearFileCache(path, helper);
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (OperationApplicationException e) {
                    Logger.e(TAG, "", e);
                    clearFileCache(path, helper);
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    clearFileCache(path, helper);
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
            }
            Logger.i(TAG, "getDirectoryFileList 清空缓存结束");
            // The first page is 50 items, so the caller gets an answer quickly; a forced refresh
            // then raises the page size to 1000. The request offset is totalCount, not start,
            // which stays 0 and appears only in the log. Example, forced: 50, 1000, 1000 and 340
            // are fetched at offsets 0, 50, 1050 and 2050. The loop ends because 340 is not 1000,
            // with a total of 2390. When not forced, the limit stays 50 throughout.
            limit = 50;
            int start = 0;
            // 请求的起始位置，失败时置为-1
            int totalCount = 0;
            boolean first = true;
            do {
                // Checked before every page, so a logout or account switch stops the listing
                // between pages and releases the refreshing mark.
                if (!bduss.equals(AccountUtils.getInstance().getBduss())) {
                    clearFileCache(path, helper);
                    Logger.i(TAG, "action cancel");
                    return;
                }
                // 首次请求只取50条，强刷时后续每次取1000条
                if (!first && !isNotForce) {
                    limit = 1000;
                }
                // 分页获取数据
                try {
                    count = fileOperator.getDirectoryFileListRemote(path, totalCount, limit,
                            "time", true, true, bduss, parser);
                } catch (IOException e) {
                    clearFileCache(path, helper);
                    throw e;
                } catch (RemoteException e) {
                    clearFileCache(path, helper);
                    throw e;
                }
                Logger.i(TAG, "getDirectoryFileList 第" + start + "次请求结束");
                // Only the first page answers the caller. The reply is code 1 with whether the
                // helper reports the folder as existing once that page is stored, or code 2 on
                // failure. Later pages continue without further replies.
                if (first) {
                    first = false;
                    if (count < 0) {
                        // Setting totalCount to -1 marks the refresh as failed, so the cleanup
                        // batch that runs after forced refreshes is skipped.
                        totalCount = -1;
                        if (receiver != null) {
                            receiver.send(2, Bundle.EMPTY);
                        }
                        break;
                    }
                    try {
                        // 返回文件夹是否存在
                        boolean isExist =
                                helper.isDirectoryExist(getApplicationContext(), path);
                        Logger.i(TAG, "isDirectory " + path + " Exist:" + isExist);
                        if (receiver != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("com.baidu.netdisk.EXTRA_RESULT", isExist);
                            receiver.send(1, bundle);
                        }
                    } catch (IllegalStateException e) {
                        Logger.e(TAG, "isFileExist", e);
                        totalCount = -1;
                        if (receiver != null) {
                            receiver.send(2, Bundle.EMPTY);
                        }
                        break;
                    }
                }
                // A later page that fails ends the loop and also marks the refresh as failed. The
                // caller has already had its reply.
                if (count == -1) {
                    // 请求失败
                    totalCount = -1;
                    break;
                }

                totalCount += count;
            } while (limit == count);

            // After a successful forced refresh, two deletes run in one batch: the file delete
            // built for the folder, then the key-based delete again. Provider errors here are
            // logged, and only the refreshing mark is cleared.
            if (!isNotForce && totalCount >= 0) {
                operations.clear();
                try {
                    operations.add(helper.buildDeleteFileOperation(path));
                    operations.add(helper.buildDeleteByKeyOperation(path));
                    if (getContentResolver().applyBatch(FileSystemContract.authority, operations).length > 0) {
                        Logger.i(TAG, "清除强刷" + path + "缓存成功");
                    }
                } catch (android.os.RemoteException e) {
                    Logger.e(TAG, "", e);
                    clearFileCache(path, helper);
                    return;
                } catch (OperationApplicationException e) {
                    Logger.e(TAG, "", e);
                    clearFileCache(path, helper);
                    return;
                }
            }

            // Removes the refreshing mark on the normal path too, so the folder can be refreshed
            // again.
            clearFileCache(path, helper);
            Logger.i(TAG, "getDirectoryFileList finish");
        } else {
            Logger.i(TAG, "action cancel");
        }
    }

    /**
     * Returns true if the folder is waiting (isStateOn) or refreshing (isStateEnabled), after
     * sending code 3 when a receiver is present. The code-3 payload names DELETE for waiting and
     * GET_DIRECTORY_FILE_LIST for refreshing. getDirectoryFileList and deleteFiles call it under
     * the service lock; moveFiles and renameFile do not.
     */
    private boolean refreshInProgress(ResultReceiver receiver, String path,
                                      FileSystemProviderHelper helper) {
        boolean isExitTrace = false;
        int state = helper.queryState(getApplicationContext(), path);
        int refreshingState = helper.queryRefreshingState(getApplicationContext(), path);
        boolean isWaiting = helper.isStateOn(state);
        boolean isRefreshing = helper.isStateEnabled(refreshingState);
        if (isWaiting || isRefreshing) {
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putString("com.baidu.netdisk.EXTRA_RESULT", isWaiting ? "com.baidu.netdisk.ACTION_DELETE"
                        : "com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST");
                receiver.send(3, bundle);
            }
            Logger.i(TAG, "正在强刷" + path + ",本次刷新取消");
            isExitTrace = true;
        }
        return isExitTrace;
    }

    /**
     * Ends the refreshing state set by startRefreshing. Provider failures are logged and not
     * rethrown, so error paths that call it still finish with their own reply or exception.
     */
    private void clearFileCache(String path, FileSystemProviderHelper helper) {
        try {
            helper.stopRefreshing(getApplicationContext(), path);
        } catch (android.os.RemoteException e) {
            Logger.e(TAG, "", e);
        } catch (OperationApplicationException e) {
            Logger.e(TAG, "", e);
        }
    }

    /**
     * 获取云盘内的分类信息
     */
    private void getCategoriesInfo(ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // A null collection is the helper's failure signal. An empty collection is still a success
        // and is sent as an empty Parcelable array.
        Collection<CategoryInfo> categories = fileOperator.getCategoryInfo2(bduss);
        if (null != receiver) {
            if (null == categories) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                final CategoryInfo[] result = categories.toArray(
                        new CategoryInfo[categories.size()]);
                Logger.i(TAG, "infos:" + result);
                final Bundle resultData = new Bundle();
                resultData.putParcelableArray("com.baidu.netdisk.EXTRA_RESULT", result);
                receiver.send(1, resultData);
            }
        }
    }

    private void getQuota(ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        Quota quota = fileOperator.getQuota2(bduss);
        if (null != receiver) {
            if (null == quota) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_RESULT", quota);
                receiver.send(1, resultData);
            }
        }
    }

    private void getAccountThirdInfo(ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // This action is also allowed in anonymous sessions, and handleIntent keeps the token for
        // it, unlike every other action.
        AccountThirdInfo accountThirdInfo = fileOperator.getAccountThirdInfo2(bduss);
        if (null != receiver) {
            if (null == accountThirdInfo) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_RESULT", accountThirdInfo);
                receiver.send(1, resultData);
            }
        }
    }

    /**
     * Activation is sent until it first succeeds. The activated flag is set only when
     * sendAppActivate3 returns true, so a failure is retried on a later request. No reply is sent
     * in any case.
     */
    private void sendAppActivate2(ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        if (NetDiskUtils.isActivated()) {
            Logger.i(TAG, "isActivited:: 已激活过，取消发送");
        } else {
            if (fileOperator.sendAppActivate3(bduss)) {
                NetDiskUtils.setActivated(true);
            }
            Logger.i(TAG, "isActivited::sendAppActivate::sendAppActivate()");
        }
    }

    /**
     * 发送日活
     */
    private void sendActive(Intent intent, ResultReceiver receiver, String bduss) {
        String activeActionType = null;
        if (intent != null && intent.hasExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE")) {
            activeActionType = intent.getStringExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE");

        } else {
            return;
        }

        String channel_id = null;
        if (SafeConfigFacade.hasKey("channel_id")) {
            channel_id = SafeConfigFacade.getString("channel_id");
        }
        String bind_uid = null;
        if (SafeConfigFacade.hasKey("bind_uid")) {
            bind_uid = SafeConfigFacade.getString("bind_uid");
        }
        String day = NetDiskUtils.formatDate(System.currentTimeMillis());
        String oldDay = SafeConfigFacade.getString(activeActionType);
        Logger.i(TAG, "day::" + day + ":" + activeActionType + ":" + oldDay);
        // The report is skipped only when both push identifiers are configured and the date stored
        // under the action type equals today's formatted date. A missing identifier forces a send
        // every time. This method only reads that stored date.
        if (!NetDiskUtils.isNullOrEmpty(channel_id) && !NetDiskUtils.isNullOrEmpty(bind_uid)
                && day.equals(oldDay)) {
            Logger.i(TAG, "isActivited:: 已发送过日活，取消发送");

        } else {
            // The result of sendActive3 is not checked, and no reply is sent. After the send, the
            // 360G quota request starts unless QuotaActivityManager already has one pending.
            fileOperator.sendActive3(bduss, activeActionType, channel_id, bind_uid);
            if (!QuotaActivityManager.INSTANCE.hasPendingTask()) {
                //开启360G扩容任务
                FileSystemServiceHelper.receive360GQuota(getApplicationContext(), null);
            }
        }
    }

    /**
     * 发送push日活
     */
    private void sendActiveLogout(Intent intent, ResultReceiver receiver, String
            bduss) {
        // Unlike sendActive, the channel and bind ids come from the Intent and there is no
        // once-per-day check, so every request results in a send.
        if (null == intent || !intent.hasExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE")) {
            return;
        }
        String activeActionType = intent.getStringExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE");
        String channel_id = intent.getStringExtra("com.baidu.netdisk.extra.EXTRA_ACTIVE_CHANNEL_ID");
        String bind_uid = intent.getStringExtra("com.baidu.netdisk.extra.EXTRA_ACTIVE_BIND_UID");
        fileOperator.sendActive3(bduss, activeActionType, channel_id, bind_uid);
        if (!QuotaActivityManager.INSTANCE.hasPendingTask()) {
            //开启360G扩容任务
            FileSystemServiceHelper.receive360GQuota(getApplicationContext(), null);
        }
    }


    private void share(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        if (!intent.hasExtra("com.baidu.netdisk.EXTRA_PATH")) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }

        // EXTRA_SHARE defaults to 3 when absent. Missing share receivers become an empty list, and
        // a missing password becomes null.
        final int isPrivate = intent.getIntExtra("com.baidu.netdisk.EXTRA_SHARE", 3);
        final ArrayList<String> paths = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        final ArrayList<String> shareReceivers = intent.hasExtra("com.baidu.netdisk.EXTRA_SHARE_RECEIVERS") ?
                intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_SHARE_RECEIVERS") : new ArrayList<String>();
        final String linkPassword = intent.hasExtra("com.baidu.netdisk.EXTRA_PASSWORD") ?
                intent.getStringExtra("com.baidu.netdisk.EXTRA_PASSWORD") : null;

        final Pair<String, Boolean> result = fileOperator.shareFilesRemote(paths, isPrivate,
                shareReceivers, linkPassword, bduss);

        if (null != receiver) {
            // Success needs a non-empty link string in result.first. result.second goes back as
            // the boolean EXTRA_RESULT, next to the text in Intent.EXTRA_TEXT.
            if (null == result || TextUtils.isEmpty(result.first)) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                final Bundle resultData = new Bundle();
                resultData.putString(Intent.EXTRA_TEXT, result.first);
                resultData.putBoolean("com.baidu.netdisk.EXTRA_RESULT", result.second);
                receiver.send(1, resultData);
            }
        }
    }

    /**
     * Upgrade checks run only when a receiver is present, and the callback is built with the
     * service and that receiver. The automatic action passes true, which selects
     * checkUpdateWithCfg over checkUpdate.
     */
    private void checkUpgrade(ResultReceiver receiver, String bduss, boolean isCheckConfig) {
        if (null != receiver) {
            final ClientUpdateCallback callback = new ClientUpdateCallback(this, receiver);
            // 系统OEM升级
            Logger.i(TAG, "checkUpgradeOEM");
            if (isCheckConfig) {
                UpgradeDelegate.checkUpdateWithCfg(this, callback);
            } else {
                UpgradeDelegate.checkUpdate(this, callback);
            }
        }
    }

    private void deleteFiles(Intent intent, ResultReceiver receiver, String bduss)
            throws RemoteException, IOException {
        ArrayList<String> paths = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        String directory = intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");

        // paths must be present, since size() is called on it before any other check.
        Logger.i(TAG, "paths.size():" + paths.size());

        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
        List<String> deletePaths = null;
        try {
            // The refresh check on the viewed folder and the marking of the paths as operating run
            // under the service lock. They form one step with respect to the other methods that
            // take this lock.
            synchronized (this) {
                if (!TextUtils.isEmpty(directory) && refreshInProgress(receiver, directory,
                        helper)) {
                    return;
                }
                helper.markAsOperating(getApplicationContext(), paths);
            }

            try {
                deletePaths = fileOperator.deleteFilesRemote(paths, bduss);
            } catch (IOException e) {
                resetOperatingState(paths, helper);
                throw e;
            } catch (RemoteException e) {
                resetOperatingState(paths, helper);
                throw e;
            }

            if (null != deletePaths) {
                Logger.i(TAG, "deletedSuccessPaths.size():" + deletePaths.size());

                // getFilesMd5 is called before deleteByPaths, while rows for these paths are still
                // in the database. Cached images are removed last.
                helper.getFilesMd5(getApplicationContext(), deletePaths);
                helper.deleteByPaths(getApplicationContext(), deletePaths);

                // 删除文件图片缓存
                CacheFileUtils.deleteCacheFiles(deletePaths, getApplicationContext());
            }

            if (null != receiver) {
                // Success means removeAll changed paths, that is, at least one requested path was
                // deleted. removeAll also leaves paths holding only the undeleted entries, so the
                // finally block resets just those. Example: paths [a, b], deleted [a]: reply 1,
                // and only b is marked idle. Without a receiver, removeAll never runs and every
                // path is marked idle.
                if (deletePaths != null && paths.removeAll(deletePaths)) {
                    receiver.send(1, Bundle.EMPTY);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }

        } catch (android.os.RemoteException e) {
            // Provider errors from marking or deleting rows are only logged. No reply is sent for
            // them.
            Logger.e(TAG, "", e);

        } catch (OperationApplicationException e) {
            Logger.e(TAG, "", e);

        } finally {
            resetOperatingState(paths, helper);
        }
    }

    /**
     * Returns the given rows to idle. Failures are ignored, because this runs on error and cleanup
     * paths.
     */
    private void resetOperatingState(ArrayList<String> paths, FileSystemProviderHelper helper) {
        try {
            helper.markAsIdle(getApplicationContext(), paths);
        } catch (android.os.RemoteException | OperationApplicationException e) {
            // 忽略
        }
    }

    private void runDiff(ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        String cursor = FileDiffOperator.getCursor();
        final int returnCode = fileOperator.diff(cursor, bduss);
        // diff returns 1 for done, -1 for failure, and any other value for another round, which is
        // handled by calling sendDiff with the same receiver. The branch runs when a receiver is
        // present or the code is 0. Without a receiver, a 0 still chains another round, while 1
        // and -1 are dropped.
        if (0 == returnCode || null != receiver) {
            if (1 == returnCode) {
                receiver.send(1, Bundle.EMPTY);
            } else if (-1 == returnCode) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                FileSystemServiceHelper.sendDiff(getApplicationContext(), receiver);
            }
        }
    }

    private void getVideoFileMeta(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        if (!intent.hasExtra("com.baidu.netdisk.EXTRA_PATH")) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }

        final ArrayList<String> paths = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        final Pair<ArrayList<String>, ArrayList<Integer>> metaResult = fileOperator
                .getVideoFileMetaRemote(paths, bduss);

        if (null != receiver) {
            if (null != metaResult) {
                final Bundle resultData = new Bundle();
                // The first list of the pair is sent twice, under EXTRA_RESULT and EXTRA_DLINKS.
                // The second list is sent as EXTRA_DURATIONS.
                resultData.putStringArrayList("com.baidu.netdisk.EXTRA_RESULT", metaResult.first);
                resultData.putStringArrayList("com.baidu.netdisk.EXTRA_DLINKS", metaResult.first);
                resultData.putIntegerArrayList("com.baidu.netdisk.EXTRA_DURATIONS", metaResult.second);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }


    private void getFileMeta(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // A missing path list fails at once with code 2 and makes no remote call.
        if (!intent.hasExtra("com.baidu.netdisk.EXTRA_PATH")) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }

        final ArrayList<String> paths = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        final GetMetaResponse metaResult = fileOperator.getFileMetaRemote(paths, bduss);

        if (null != receiver) {
            if (null != metaResult) {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_RESULT", metaResult);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }


    /**
     * Uses no receiver and no token. The source value from the "from" extra and the whole extras
     * Bundle are packed into a Pair for downloadVideoPluginWithPair, along with the Intent's data
     * Uri.
     */
    private void retryInstallVideoPlugin(Intent intent) {
        // 获取 FROM
        int from = intent.getIntExtra("com.baidu.netdisk.plugin.videoplayer.from", 0);
        Bundle extras = intent.getExtras();

        DownloadApkHelper helper = DownloadApkHelper.getInstance();
        helper.downloadVideoPluginWithPair(getApplicationContext(),
                false,
                false,
                intent.getData(),
                new Pair<Integer, Bundle>(from, extras));
    }

    private void createTask(Intent intent, ResultReceiver receiver, String bduss)
            throws RemoteException, IOException {
        int taskType = intent.getIntExtra("com.baidu.netdisk.EXTRA_TASK_TYPE", 7);
        String uid = intent.getStringExtra("com.baidu.netdisk.EXTRA_UID");
        boolean result = false;
        // The outcome is stored per task type under the action name plus the type. For example,
        // type 7 gives "com.baidu.netdisk.ACTION_CREATE_TASK7". The stored value is 1 for done and
        // -1 for a failure to retry.
        String key = "com.baidu.netdisk.ACTION_CREATE_TASK" + taskType;
        try {
            Logger.i(TAG, "开始执行扩容任务服务");
            result = fileOperator.createTaskRemote(taskType, uid, bduss);
            Logger.i(TAG, "扩容任务服务结束");
        } catch (RemoteException e) {
            Logger.i(TAG, "扩容任务服务结束");
            // Error codes -29 and -36 are recorded as done. Every server error is still rethrown,
            // so handleIntent replies with code 2 and the error code.
            if (e.getErrorCode() == -29 || e.getErrorCode() == -36) {
                SafeConfigFacade.setInt(key, 1);
                Logger.i(TAG, "容量已满,任务已经完成，做成功标识");
            } else {
                SafeConfigFacade.setInt(key, -1);
                Logger.i(TAG, "做失败标识，以便重试");
            }
            SafeConfigFacade.reset();
            throw e;
        } catch (IOException e) {
            SafeConfigFacade.setInt(key, -1);
            SafeConfigFacade.reset();
            Logger.i(TAG, "做失败标识，以便重试");
            throw e;
        }
        if (result) {
            SafeConfigFacade.setInt(key, 1);
            // 登录任务成功后，标记需要弹出提示框
            if (7 == taskType) {
                SafeConfigFacade.setBoolean("KEY_IS_SHOW_LOGIN_TASK_SUCCESS_DIALOG", true);
            }
            // On success, a local broadcast is sent whose action is the package name followed by
            // the create-task action string.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                    new Intent(getApplicationContext().getPackageName() +
                            "com.baidu.netdisk.ACTION_CREATE_TASK"));
            Logger.i(TAG, "容量成功");
        } else {
            SafeConfigFacade.setInt(key, -1);
            Logger.i(TAG, "做失败标识，以便重试");
        }
        SafeConfigFacade.reset();

        if (null != receiver) {
            if (result) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void getFreeQuota(final Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // queryTask2 is called with false. The reply is true when taskQuota is below totalQuota:
        // 100 of 360 gives true, and 360 of 360 gives false. A null TaskQuota is failure.
        final TaskQuota taskQuota = fileOperator.queryTask2(false, bduss);
        if (null != receiver) {
            if (null != taskQuota) {
                final Bundle resultData = new Bundle();
                // 是否还有剩余空间
                resultData.putBoolean("com.baidu.netdisk.EXTRA_RESULT", (taskQuota.taskQuota < taskQuota.totalQuota));
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void moveFiles(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        ArrayList<String> oldPaths = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        // EXTRA_PATH holds the source paths and EXTRA_FILE_NAME the new paths. Both are passed to
        // move2 with the destination from EXTRA_DEST.
        ArrayList<String> newPaths = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_FILE_NAME");
        String directory = intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");
        String targetPath = intent.getStringExtra("com.baidu.netdisk.EXTRA_DEST");
        ArrayList<InfoResponse> responses = null;

        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);

        // 移动前判断文件状态
        if (TextUtils.isEmpty(directory) || !refreshInProgress(receiver, directory, helper)) {
            // A null result means the whole call failed. Otherwise, the returned list is used
            // below to trim oldPaths in place.
            responses = fileOperator.move2(oldPaths, newPaths, targetPath, bduss);
            if (null != responses) {
                // 去掉移动失败的文件，剩下的为移动成功的文件
                for (InfoResponse response : responses) {
                    if (oldPaths.contains(response.path)) {
                        oldPaths.remove(response.path);
                    }
                }
                ArrayList<String> movedPaths = oldPaths;

                // The md5 lookup runs before the parent-path update, while the rows still carry
                // their old paths.
                helper.getFilesMd5(getApplicationContext(), movedPaths);

                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                for (String path : movedPaths) {
                    operations.add(helper.buildUpdateParentPathOperation(path, targetPath));
                }

                // A failed local batch is only logged. The reply below still depends only on the
                // server responses.
                try {
                    getContentResolver().applyBatch(FileSystemContract.authority, operations);
                } catch (android.os.RemoteException e) {
                    Logger.e(TAG, "", e);
                } catch (OperationApplicationException e) {
                    Logger.e(TAG, "", e);
                }

                // 删除文件图片缓存
                CacheFileUtils.deleteCacheFiles(movedPaths, getApplicationContext());

                if (null != receiver) {
                    // Code 1 is sent only when no item failed. Otherwise, code 2 carries the
                    // failed InfoResponse list and the destination, even if some items did move.
                    if (responses.isEmpty()) {
                        receiver.send(1, Bundle.EMPTY);
                    } else {
                        Bundle resultData = new Bundle();
                        resultData.putParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT", responses);
                        resultData.putString("com.baidu.netdisk.EXTRA_DEST", targetPath);
                        receiver.send(2, resultData);
                    }
                }
            } else {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        }
    }

    private void renameFile(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        final String oldPath = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");
        final String newName = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_NAME");
        String directory = intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");

        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);

        // 重命名前判断文件状态
        if (TextUtils.isEmpty(directory) || !refreshInProgress(receiver, directory, helper)) {
            // The server rename happens first. Local rows change only after it succeeds.
            boolean result = fileOperator.rename(oldPath, newName, bduss);

            if (!result) {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;

            }
            String relativeDirectory = FileHelper.getRelativeDirectory(oldPath);
            // The new path is a plain concatenation of getRelativeDirectory(oldPath) and the new
            // name; no separator is added here.
            String newPath = relativeDirectory + newName;
            if (TextUtils.isEmpty(newPath)) {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
            } else {
                final ArrayList<String> paths = new ArrayList<String>(1);
                paths.add(oldPath);
                helper.getFilesMd5(getApplicationContext(), paths);

                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                        1);
                operations.add(helper.buildUpdateNameOperation(oldPath, newPath, newName));
                // As in moveFiles, a failed local update is only logged, and the caller still gets
                // code 1.
                try {
                    getContentResolver().applyBatch(FileSystemContract.authority, operations);
                } catch (android.os.RemoteException e) {
                    Logger.e(TAG, "", e);
                } catch (OperationApplicationException e) {
                    Logger.e(TAG, "", e);
                }

                // 删除文件图片缓存
                CacheFileUtils.deleteCacheFiles(paths, getApplicationContext());

                if (null != receiver) {
                    receiver.send(1, Bundle.EMPTY);
                }
            }
        }
    }

    private void transferFile(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // Here EXTRA_PATH carries the ids to transfer. EXTRA_UK is passed as userId, and
        // EXTRA_DEST is the target folder.
        final ArrayList<String> fsIds = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        final String userId = intent.getStringExtra("com.baidu.netdisk.EXTRA_UK");
        final String shareId = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID");
        final String path = intent.getStringExtra("com.baidu.netdisk.EXTRA_DEST");
        final String privateKey = intent.getStringExtra("com.baidu.netdisk.EXTRA_PRIVAETE_KEY");
        final boolean isNeedInsertDb = intent.getBooleanExtra("com.baidu.netdisk.EXTRA_IS_NEED_INSERT_DB", false);

        List<InfoResponse> responses = fileOperator.transferFile2(fsIds, path, userId, shareId,
                bduss, privateKey);

        if (null == responses) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        } else {
            ArrayList<String> transPaths = new ArrayList<String>();
            ArrayList<InfoResponse> list = new ArrayList<InfoResponse>();
            // 获取转存成功的文件信息
            for (InfoResponse response : responses) {
                // errno 0 marks a transferred item, whose path goes to transPaths. Every other
                // response goes to the failure list.
                if (0 == response.errno) {
                    transPaths.add(response.path);
                } else {
                    list.add(response);
                }
            }

            // 将转存成功的文件信息入库
            if (!transPaths.isEmpty() && isNeedInsertDb) {
                // The server paths are mapped to the same names under the target folder before
                // their metadata is fetched and written locally.
                ArrayList<String> localPaths = buildLocalPaths(transPaths, path);
                GetMetaResponse result = fileOperator.getFileMetaRemote(localPaths, bduss);
                fileOperator.onFileMetaReceived(this, result, localPaths);
            }

            if (null != receiver) {
                boolean isTransferSuccess = false;
                // Full success needs an empty failure list. An empty response list therefore also
                // counts as full success, with no paths.
                if (list.isEmpty()) {
                    isTransferSuccess = true;
                }

                final Bundle resultData = new Bundle();
                if (isTransferSuccess) {
                    // 所有转存成功
                    resultData.putStringArrayList("com.baidu.netdisk.EXTRA_RESULT", transPaths);
                    receiver.send(1, resultData);
                } else {
                    // 转存过程中有失败，将成功的和失败的InfoResponse返回
                    resultData.putStringArrayList("com.baidu.netdisk.EXTRA_RESULT_SUCCESS", transPaths);
                    resultData.putParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT_FAILED", list);
                    receiver.send(2, resultData);
                }
            }
        }

    }

    /**
     * Keeps each file name and joins it onto the target folder, one output per input in the same
     * order. The folder part of each source path is discarded.
     */
    private ArrayList<String> buildLocalPaths(ArrayList<String> paths, String path) {
        ArrayList<String> transPaths;
        transPaths = new ArrayList<String>(paths.size());
        for (String fsPathId : paths) {
            String name = FileHelper.getFileName(fsPathId);
            fsPathId = FileHelper.joinPath(path, name);
            transPaths.add(fsPathId);
        }
        return transPaths;
    }

    private void getShareFileMeta(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // For this action, EXTRA_PATH holds the file id string. A null File from the helper is
        // failure.
        String fsids = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");
        String uid = intent.getStringExtra("com.baidu.netdisk.EXTRA_UK");
        String shareId = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID");

        File result = fileOperator.getShareFileMeta2(fsids, uid, shareId, bduss);

        if (null != receiver) {
            if (null == result) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_RESULT", result);
                receiver.send(1, resultData);
            }
        }
    }

    private void getShareList(Intent intent, ResultReceiver receiver, String bduss)
            throws RemoteException, IOException {
        String path = intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");
        String uk = intent.getStringExtra("com.baidu.netdisk.EXTRA_UK");
        // uk, share id and key are trimmed before use; null or empty values are passed on as they
        // are.
        if (!TextUtils.isEmpty(uk)) {
            uk = uk.trim();
        }

        String shareId = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID");
        if (!TextUtils.isEmpty(shareId)) {
            shareId = shareId.trim();
        }
        String privateKey = intent.getStringExtra("com.baidu.netdisk.EXTRA_PRIVAETE_KEY");
        if (!TextUtils.isEmpty(privateKey)) {
            privateKey = privateKey.trim();
        }
        // 预览
        int isPreview = intent.getIntExtra("com.baidu.netdisk.EXTRA_IS_PREVIEW", 1);

        ArrayList<File> result = null;
        int page = 1;
        // 最终生成的列表
        ArrayList<File> finalList = new ArrayList<File>();

        // Without a folder path, the listing always comes from the share root in a single request.
        boolean isDir = (!TextUtils.isEmpty(path)) ? true : false;
        do {
            if (isDir) {
                try {
                    // page starts at 1 and advances after each folder request.
                    result = fileOperator.getShareListRemote(path, page++, uk, shareId, bduss,
                            privateKey);
                } catch (RemoteException e) {
                    // Server error 2 switches a folder listing to the non-paged root listing. Any
                    // other server error goes up to handleIntent.
                    if (e.getErrorCode() != 2) {
                        throw e;
                    } else {
                        // 强制走非分页
                        result = fileOperator.getShareListByRootPath(bduss, uk, shareId, privateKey);
                    }
                }
            } else {
                // 强制走非分页
                result = fileOperator.getShareListByRootPath(bduss, uk, shareId, privateKey);
            }

            if (null == result) {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            } else {
                finalList.addAll(result);
                // 无需继续分页时跳出
                if ((isPreview == 0) || (result.size() != 100) || !isDir) {
                    break;
                }
            }
        } while (true);

        // 排序
        Collections.sort(finalList, new FileSortComparator(this));

        if (null != receiver) {
            final Bundle resultData = new Bundle();
            resultData.putParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT", finalList);
            receiver.send(1, resultData);
        }
    }

    private void updateHotResourceList(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        final long version = fileOperator.getResourceVersionOne(bduss);
        if (checkVersionChanged(version, "hot_resource_version", receiver)) {
            List<ResourceInfo> infoes = fileOperator.getHostResourceInfoes2(bduss);
            if (null == infoes) {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            }

            // An empty list is a success: the version is stored and nothing is written. The next
            // call with the same version then returns through checkVersionChanged.
            if (infoes.isEmpty()) {
                SafeConfigFacade.setLong("hot_resource_version", version);
                SafeConfigFacade.reset();
                if (receiver != null) {
                    receiver.send(1, Bundle.EMPTY);
                }
                return;
            }

            ResourcesProviderHelper resourcesProviderHelper = new ResourcesProviderHelper(bduss);

            boolean result = resourcesProviderHelper.replaceResources(getApplicationContext(),
                    infoes);
            // The version is saved only after the replacement succeeds, so a failed write is
            // retried on the next request.
            if (result) {
                SafeConfigFacade.setLong("hot_resource_version", version);
                SafeConfigFacade.reset();
            }
            if (null != receiver) {
                if (result) {
                    receiver.send(1, Bundle.EMPTY);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        }
    }

    /**
     * Returns true only when the caller must fetch. In the other two cases it replies itself: code
     * 2 when the version is -1, the failed-fetch value, and code 1 when it equals the stored one.
     * Example: stored 7 and server 7 gives reply 1 and false. Server 8 gives true and no reply
     * yet.
     */
    private boolean checkVersionChanged(final long version, final String key,
            ResultReceiver receiver) {
        boolean result = false;
        if (version == -1) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        } else {
            if (version != SafeConfigFacade.getLong(key)) {
                result = true;
            } else {
                if (receiver != null) {
                    receiver.send(1, Bundle.EMPTY);
                }
            }
        }
        return result;
    }

    /**
     * Stops at the first category that fails. Categories handled before it keep their updated data
     * and versions.
     */
    private void updateAllCategoryResourceList(Intent intent, ResultReceiver receiver,
            String bduss) throws IOException, RemoteException {
        boolean result = true;
        for (ResourceCategoryEnum category : ResourceCategoryEnum.values()) {
            if (!checkCategoryVersion(bduss, category.getValue())) {
                result = false;
                break;
            }
        }
        if (receiver != null) {
            if (result) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Returns true when the category is current or was updated successfully. Returns false when
     * the version fetch gave -1 or the update failed.
     */
    private boolean checkCategoryVersion(String bduss, int category) throws IOException, RemoteException {
        boolean result = false;
        long version = fileOperator.getResourceVersionByType(category, bduss);
        if (version != -1) {
            // MessageFormat formats the number using the default locale, so a category of 3 gives
            // the key resource_category_version_3.
            String key = MessageFormat.format("resource_category_version_{0}", category);
            if (version == SafeConfigFacade.getLong(key)) {
                result = true;
            } else {
                List<ResourceInfo> infoes = fileOperator.getCategoryResourceInfoes2(category, bduss);
                result = updateCategoryResources(bduss, category, infoes);

                if (result) {
                    SafeConfigFacade.setLong(key, version);
                    SafeConfigFacade.reset();
                }
            }
        }
        return result;
    }


    /**
     * A non-empty list is written with deleteResourcesBySelection, scoped to category=?. An empty
     * list needs no write and counts as success. A null list is the fetch failure and returns
     * false.
     */
    private boolean updateCategoryResources(String bduss, int category, List<ResourceInfo> infoes) {
        boolean result = true;
        if (CollectionUtils.isNotEmpty(infoes)) {
            ResourcesProviderHelper resourcesProviderHelper = new ResourcesProviderHelper(bduss);
            result = resourcesProviderHelper.deleteResourcesBySelection(getApplicationContext(),
                    infoes, "category=?",
                    new String[] { String.valueOf(category) });
        } else {
            if (null == infoes) {
                result = false;
            }
        }
        return result;
    }

    private void updateCategoryResourceList(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // The category defaults to 1 when the extra is absent.
        int category = intent.getIntExtra("com.baidu.netdisk.EXTRA_RESOURCE_CATEGORY", 1);
        boolean result = checkCategoryVersion(bduss, category);
        if (null != receiver) {
            if (result) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void addRestTask(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // The task info Parcelable is passed on as is. Null from the helper is failure; otherwise
        // the whole response is returned.
        RestTaskInfo taskInfo = intent.getParcelableExtra("com.baidu.netdisk.EXTRA_REST_TASK_INFO");
        AddRestTaskResponse response = fileOperator.addRestTaskRemote(bduss, taskInfo);
        if (null != receiver) {
            if (null != response) {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_ADD_REST_TASK_RESPONSE", response);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void queryRestTasks(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        ArrayList<String> taskIds = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_REST_TASK_IDS");
        QueryRestTaskListResponse response = fileOperator.queryRestTaskListRemote(bduss, taskIds);
        if (null != receiver) {
            if (null != response) {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_QUERY_REST_TASK_INFO_RESPONSE", response);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void queryRestTasksProgress(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        boolean result = false;
        ArrayList<String> taskIds = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_REST_TASK_IDS");
        QueryRestTaskProgressResponse response = fileOperator.queryRestTaskProgressRemote(bduss,
                taskIds);
        // Works in four steps. It drops entries without a save path, collects completed tasks,
        // fetches and stores metadata for their saved files, then narrows the map to completed
        // tasks found locally. A null response or map leaves result false, and the reply is code
        // 2.
        if (null != response && null != response.restTaskProgressList) {

            int size = response.restTaskProgressList.size();
            ArrayList<String> paths = new ArrayList<String>(size);
            // 已完成的离线任务id
            ArrayList<String> completeIds = new ArrayList<String>(size);

            // Entries are removed through the iterator, which allows removal while the map is
            // being walked.
            Iterator<Map.Entry<String, RestTaskProgressInfo>> iterator = response.restTaskProgressList
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RestTaskProgressInfo> entry = iterator.next();
                RestTaskProgressInfo info = entry.getValue();
                if (info != null && !TextUtils.isEmpty(info.savePath)) {
                    if (info != null
                            && info.status == OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue()) {
                        completeIds.add(entry.getKey());
                        addSavePath(paths, info);
                    }
                } else {
                    iterator.remove();
                }
            }

            if (CollectionUtils.isNotEmpty(paths)) {
                GetMetaResponse metaResponse = fileOperator.getFileMetaRemote(paths, bduss);
                FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
                if (null != metaResponse && null != metaResponse.info) {
                    int fileSize = metaResponse.info.length;
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                            fileSize);
                    // Sets fsid on each completed entry whose save path matches a returned file,
                    // then inserts rows for those files. The operations list starts empty.
                    response = fillProgressFsid(response, metaResponse, fileSize);
                    buildFileOperations(metaResponse, helper, operations);
                }
            }

            // 查询出资源中状态为完成，并且还没有删除的列表
            Cursor cursor = null;
            try {
                // The resource query runs only when there are completed ids. Otherwise cursor
                // stays null, and the map sent back ends up empty.
                if (CollectionUtils.isNotEmpty(completeIds)) {
                    ResourcesProviderHelper helper = new ResourcesProviderHelper(bduss);
                    cursor = helper.queryOfflineResourcesByTaskIds(this,
                            completeIds);
                }

                // Progress is saved with the map filtered above, before it is narrowed further
                // below. The reply code follows the result of this save.
                result = fileOperator.saveRestTaskProgress(response, this);
                HashMap<String, RestTaskProgressInfo> completeResourceList =
                        new HashMap<String, RestTaskProgressInfo>();
                if (null != cursor && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Column 0 of the cursor holds the task id. Only ids still present in the
                        // response map are kept.
                        String taskId = cursor.getString(0);
                        if (response.restTaskProgressList.containsKey(taskId)) {
                            completeResourceList.put(taskId,
                                    response.restTaskProgressList.get(taskId));
                            Logger.i(TAG, "add new complete offline task taskid=" + taskId);
                        }

                    }

                } else {
                    Logger.i(TAG, "no complete offline task");
                }
                response.restTaskProgressList = completeResourceList;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        if (null != receiver) {
            if (result) {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_RESULT", response);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * A BT task contributes a path built from its save path, task name and file list; other tasks
     * use the save path itself. An empty save path adds nothing and is only logged.
     */
    private void addSavePath(ArrayList<String> paths, RestTaskProgressInfo info) {
        if (!TextUtils.isEmpty(info.savePath)) {
            if (ResourceModel.isBtSavePath(info.savePath)) {
                paths.add(ResourceModel.buildBtSavePath(info.savePath, info.taskName, info.fileList));
            } else {
                paths.add(info.savePath);
            }
        } else {
            if (TextUtils.isEmpty(info.savePath)) {
                Logger.e(TAG, "savepath is null sourceurl=" + info.sourceUrl);
            }

        }
    }

    /**
     * Adds a conflict-insert for each file that has a path, then writes them in one batch. A batch
     * failure, which flushBatch reports as JSONException, is only logged. Files without a path are
     * skipped with a log line.
     */
    private void buildFileOperations(GetMetaResponse metaResponse, FileSystemProviderHelper helper, ArrayList<ContentProviderOperation> operations) {
        for (File item :
                metaResponse.info) {
            Logger.i(TAG, "filpath=" + item.path);
            if (!TextUtils.isEmpty(item.path)) 
            {

                operations.add(helper.buildConflictInsertOperation(item.path,
                        item.filename,
                        FileHelper.isDirectory(item.isDir),
                        item.s3Handle,
                        item.category,
                        item.property,
                        String.valueOf(item.id),
                        item.serverCTime,
                        item.serverMTime,
                        item.localCTime,
                        item.localMTime,
                        item.md5,
                        item.size,
                        FileHelper.getRelativeDirectory(item.path),
                        false));
            }  else {
                Logger.e(TAG, "file=" + item);
            }

        }
        try {
            flushBatch(operations);
        } catch (JSONException e) {
            Logger.e(TAG, "", e);
        }
    }

    /**
     * Compares every completed entry with every returned file, so the work is entries × files. A
     * match sets fsid, and a later match overwrites an earlier one. Returns the same response
     * object it was given.
     */
    private QueryRestTaskProgressResponse fillProgressFsid(QueryRestTaskProgressResponse response, GetMetaResponse metaResponse, int fileSize) {
        // 填充进度信息的fsid
        for (Map.Entry<String, RestTaskProgressInfo> progressEntry : response.restTaskProgressList.entrySet()) {
            RestTaskProgressInfo progressInfo = progressEntry.getValue();
            if (progressInfo != null && OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue() == progressInfo.status) {
                for (int i = 0; i < fileSize; i++) {
                    File progressFile = metaResponse.info[i];
                    Logger.i(TAG, "savepath=" + progressInfo.savePath + " file=" + progressFile);
                    fillFsid(progressInfo, progressFile);
                }
            }
        }
        return response;
    }

    /**
     * A BT save path is compared only after being expanded with the task name and file list. A
     * plain save path is compared directly. No match leaves fsid unchanged.
     */
    private void fillFsid(RestTaskProgressInfo progressInfo, File progressFile) {
        if (ResourceModel.isBtSavePath(progressInfo.savePath)) {
            String filePath = ResourceModel.buildBtSavePath(progressInfo.savePath, progressInfo.taskName, progressInfo.fileList);
            if (!TextUtils.isEmpty(filePath)
                    && filePath.equals(progressFile.path)) {
                progressInfo.fsid = progressFile.id;
            }
        } else if (!TextUtils.isEmpty(progressInfo.savePath) && progressInfo.savePath.equals(progressFile.path)) {
            progressInfo.fsid = progressFile.id;
        }
    }

    /**
     * List form of fillProgressFsid, used for progress items that arrive in an Intent. It changes
     * the items in place and returns the same list.
     */
    private List<RestTaskProgressInfo> fillListFsid(List<RestTaskProgressInfo> progress, GetMetaResponse metaResponse, int fileSize) {
        // 填充进度信息的fsid
        int size = progress.size();
        for (int j = 0; j < size; j++) {
            RestTaskProgressInfo progressInfo = progress.get(j);
            if (progressInfo != null && OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue() == progressInfo.status) {
                for (int i = 0; i < fileSize; i++) {
                    File progressFile = metaResponse.info[i];
                    Logger.i(TAG, "savepath=" + progressInfo.savePath + " file=" + progressFile);
                    fillFsid(progressInfo, progressFile);
                }
            }
        }
        return progress;
    }

    /**
     * Same matching for RestTaskInfo, but BT is decided by isBT() rather than the save-path test.
     * size must not exceed the list length.
     */
    private List<RestTaskInfo> fillRestTaskFsid(List<RestTaskInfo> progress, GetMetaResponse metaResponse, int size, int fileSize) {
        // 填充离线任务信息的fsid
        for (int j = 0; j < size; j++) {
            RestTaskInfo progressInfo = progress.get(j);
            if (progressInfo != null && OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue() == progressInfo.status) {
                for (int i = 0; i < fileSize; i++) {
                    File progressFile = metaResponse.info[i];
                    String filePath;
                    if (progressInfo.isBT()) {
                        filePath = ResourceModel.buildBtSavePath(progressInfo.savePath, progressInfo.taskName, progressInfo.fileList);
                    } else {
                        filePath = progressInfo.savePath;
                    }
                    Logger.i(TAG, "savepath=" + filePath + " file=" + progressFile);
                    if (filePath != null && filePath.equals(progressFile.path)) {
                        progressInfo.fsid = progressFile.id;
                        Logger.i(TAG, "resttaskinfo fsid=" + progressInfo.fsid);
                    }
                }
            }
        }
        return progress;
    }

    private void cancelRestTask(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        String taskId = intent.getStringExtra("com.baidu.netdisk.EXTRA_REST_TASK_ID");
        // Success needs a response with errorCode 0. The task id from the Intent is echoed back
        // under EXTRA_REST_TASK_ID.
        CancelRestTaskResponse response = fileOperator.cancelRestTaskRemote(bduss, taskId);
        Logger.i(TAG, "response=" + response);
        if (null != receiver) {
            if (null != response && response.errorCode == 0) {
                final Bundle resultData = new Bundle();
                resultData.putString("com.baidu.netdisk.EXTRA_REST_TASK_ID", taskId);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void getShareListByRoot(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        String uk = intent.getStringExtra("com.baidu.netdisk.EXTRA_UK");
        String shareId = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID");
        // Lists a share's root from uk and share id only. The result key is shared with
        // getShareListByRootAndFileShareId.
        ArrayList<File> result = fileOperator.getShareListByRootPathOnly(bduss, uk, shareId);

        if (null != receiver) {
            if (null != result) {
                final Bundle resultData = new Bundle();
                resultData.putParcelableArrayList("com.baidu.netdisk.EXTRA_GET_SHARE_FILE_LIST_BY_ROOT", result);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void getShareListByRootAndFileShareId(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        String uk = intent.getStringExtra("com.baidu.netdisk.EXTRA_UK");
        String shareId = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID");
        String fileShareId = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_SHARE_ID");
        String privateKey = intent.getStringExtra("com.baidu.netdisk.EXTRA_PRIVAETE_KEY");

        ArrayList<File> result = fileOperator.getShareListByRootPathAndFsid(bduss, uk, shareId,
                fileShareId, privateKey);

        if (null != receiver) {
            if (null != result) {
                final Bundle resultData = new Bundle();
                resultData.putParcelableArrayList("com.baidu.netdisk.EXTRA_GET_SHARE_FILE_LIST_BY_ROOT", result);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void getLocateUpload(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        LocateUploadResponse response = fileOperator.getLocateUploadRemote(bduss);
        if (null != receiver) {
            if (null != response) {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_RESULT", response);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void getLocateDownload(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        String path = intent.getStringExtra("com.baidu.netdisk.EXTRA_LOCATE_DOWNLOAD_PATH");
        LocateDownloadResponse response = fileOperator.getLocateDownload2(bduss, path);
        if (null != receiver) {
            if (null != response) {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_RESULT", response);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void listRestTask(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        int limit = intent.getIntExtra("com.baidu.netdisk.EXTRA_LIST_REST_TASK_LIMIT", 20);
        int asc = intent.getIntExtra("com.baidu.netdisk.EXTRA_LIST_REST_TASK_ASC", 0);
        int status = intent.getIntExtra("com.baidu.netdisk.EXTRA_LIST_REST_TASK_STATUS", 255);
        // 请求出现异常退出查询时为false,不去更新数据库
        boolean result = false;
        int start = 0;

        List<RestTaskInfo> restTaskList = new ArrayList<RestTaskInfo>();

        // Pages by offset: start grows by the number of tasks received, and the loop ends on a
        // page shorter than limit. Example with limit 20: pages of 20, 20 and 5 are requested at
        // offsets 0, 20 and 40, giving 45 tasks and result true. A null response after one retry
        // stops paging, with result left false.
        do {
            ListRestTaskResponse response = fileOperator.listTaskRestProgress2(bduss,
                    start, limit, asc, status, 1);
            // 重试一次
            if (response == null) {
                response = fileOperator.listTaskRestProgress2(bduss,
                        start, limit, asc, status, 1);
            }
            if (null == response) {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                break;
            } else {
                if (response.taskInfo != null) {
                    restTaskList.addAll(response.taskInfo);
                    start += response.taskInfo.size();
                }
            }

            if (null == response || null == response.taskInfo
                    || response.taskInfo.size() != limit) {
                result = true;
                break;
            }
        } while (true);

        // Completed tasks get their saved file's metadata fetched, their fsid filled and file rows
        // inserted, before the task list is synced.
        if (CollectionUtils.isNotEmpty(restTaskList)) {
            int size = restTaskList.size();
            ArrayList<String> paths = new ArrayList<String>(size);
            // 已完成的离线任务的保存路径
            for (int i = 0; i < size; i++) {
                RestTaskInfo info = restTaskList.get(i);
                if (OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue() == info.status) {
                    paths.add(info.isBT() ? ResourceModel.buildBtSavePath(
                            info.savePath, info.taskName, info.fileList)
                            : info.savePath);
                }
            }
            if (CollectionUtils.isNotEmpty(paths)) {
                GetMetaResponse metaResponse = fileOperator.getFileMetaRemote(paths, bduss);
                if (null != metaResponse && null != metaResponse.info) {
                    int fileSize = metaResponse.info.length;
                    Logger.i(TAG, "fileSize=" + fileSize);
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(fileSize);

                    restTaskList = fillRestTaskFsid(restTaskList, metaResponse, size, fileSize);
                    FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
                    buildFileOperations(metaResponse, helper, operations);
                }
            }
        }

        // Syncing happens only when paging finished. The first successful sync sets
        // list_rest_task_success, and later syncs leave the flag alone. With result true and no
        // tasks, code 1 is sent without a sync.
        if (CollectionUtils.isNotEmpty(restTaskList) && result) {
            ResourcesProviderHelper restProviderHelper = new ResourcesProviderHelper(bduss);
            if (restProviderHelper.syncRestTasks(this, restTaskList)) {
                if (!SafeConfigFacade.getBooleanOrDefault("list_rest_task_success", false)) {
                    SafeConfigFacade.setBoolean("list_rest_task_success", true);
                    SafeConfigFacade.reset();
                }
                if (null != receiver) {
                    // 同步服务器上离线数据任务到本地，更新同步成功
                    receiver.send(1, Bundle.EMPTY);
                }
            } else {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } else if (!result) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        } else if (receiver != null) {
            receiver.send(1, Bundle.EMPTY);
        }

    }

    /**
     * Each id is deleted with its own request, and empty ids are skipped. One success is enough
     * for code 1, which returns only the ids actually deleted. For example, a, an empty id and b,
     * with b failing, returns [a].
     */
    private void deleteRestTask(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        ArrayList<String> taskIds = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_REST_TASK_IDS");

        int size = taskIds.size();
        Logger.i(TAG, "size=" + size);
        ArrayList<String> deleteTaskIds = new ArrayList<String>(size);
        boolean result = false;
        for (int i = 0; i < size; i++) {
            String itemtASKId = taskIds.get(i);
            Logger.i(TAG, "itemtASKId=" + itemtASKId);
            boolean responseItem = false;
            if (!TextUtils.isEmpty(itemtASKId)) {
                responseItem = fileOperator.deleteRestTask(bduss, itemtASKId);
            }
            if (responseItem) {
                deleteTaskIds.add(itemtASKId);
                result = true;
            }
        }

        if (result) {
            if (null != receiver) {
                final Bundle resultData = new Bundle();
                resultData.putStringArrayList("com.baidu.netdisk.EXTRA_RESULT", deleteTaskIds);
                receiver.send(1, resultData);
            }
        } else {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }


    private void getFileMetaInsertDb(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {

        ArrayList<RestTaskProgressInfo> items = intent.getParcelableArrayListExtra("com.baidu.netdisk.EXTRA_REST_TASK_PROGRESS_INFOES");
        ArrayList<String> paths;
        int size = items.size();
        paths = new ArrayList<String>(size);

        for (int i = 0; i < size; i++) {
            RestTaskProgressInfo info = items.get(i);
            if (info !=null && OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue() == info.status) {
                addSavePath(paths, info);
            }
        }
        // With no completed items, nothing is saved and code 1 is sent. If the metadata fetch
        // fails, the progress list is still saved without fsids, and code 2 is sent.
        if (CollectionUtils.isNotEmpty(paths)) {
            GetMetaResponse result = fileOperator.getFileMetaRemote(paths, bduss);
            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            if (null != result && null != result.info) {
                int fileSize = result.info.length;
                Logger.i(TAG, "fileSize=" + fileSize);
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(fileSize);

                // The cast holds because fillListFsid returns the same list it was given.
                items = (ArrayList<RestTaskProgressInfo>) fillListFsid(items, result, fileSize);
                buildFileOperations(result, helper, operations);
                fileOperator.saveRestTaskProgressList(items, bduss, this);
            } else {
                fileOperator.saveRestTaskProgressList(items, bduss, this);
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            }
        }
        if (receiver != null) {
            receiver.send(1, Bundle.EMPTY);
        }
    }

    /**
     * 将缓存的操作批量写入数据库
     */
    private void flushBatch(ArrayList<ContentProviderOperation> operations) throws JSONException {
        // Provider errors are rethrown as JSONException, so callers handle them with one catch.
        // The list is cleared only after a successful apply, so it stays intact on failure.
        if (!operations.isEmpty()) {
            try {
                getContentResolver().applyBatch(FileSystemContract.authority, operations);
                operations.clear();
            } catch (android.os.RemoteException e) {
                Logger.e(TAG, "flush", e);
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                Logger.e(TAG, "flush", e);
                throw new JSONException(e.getMessage());
            }
        }
    }


    private void getDownloadTaskAfterInstall(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        Logger.i(TAG, "trace 发起获取配置信息请求");
        String[] paths = fileOperator.getCfg2(bduss);
        Logger.i(TAG, "trace 结束获取配置信息请求");

        // Nothing is scanned or deleted unless a receiver is present.
        if (null != receiver) {
            if (null == paths) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                // Scans each configured folder under external storage for files accepted by
                // ApkFileFilter. Only the newest file across all folders is kept, and every other
                // match is deleted. Example: a.apk modified at 5 and b.apk at 9 leaves b as latest
                // and deletes a. With equal times, the file seen first is kept.
                ApkFileFilter filter = new ApkFileFilter(this);
                Logger.i(TAG, "trace 开始扫描sd卡下载路径");
                java.io.File latestFile = null;
                for (String path : paths) {
                    java.io.File directory = new java.io.File(Environment.getExternalStorageDirectory(), path);

                    // 获取目录下最新生成的文件
                    if (directory.exists() && directory.isDirectory()) {
                        java.io.File[] apks = directory.listFiles(filter);
                        if (null != apks && (apks.length != 0)) {
                            for (java.io.File apk : apks) {
                                if (null == latestFile ||
                                        apk.lastModified() > latestFile.lastModified()) {
                                    if (null != latestFile) {
                                        // 删除旧文件
                                        latestFile.delete();
                                    }
                                    latestFile = apk;
                                } else {
                                    // 删除旧文件
                                    apk.delete();
                                }
                            }
                        }
                    }
                }
                Logger.i(TAG, "trace 结束扫描sd卡下载路径");
                if (null == latestFile) {
                    receiver.send(2, Bundle.EMPTY);
                } else {
                    final Bundle resultData = new Bundle();
                    resultData.putString("com.baidu.netdisk.EXTRA_RESULT", latestFile.getName());
                    receiver.send(1, resultData);

                    // The newest file is deleted after its name is sent, so a repeated request
                    // finds none of these files and replies 2.
                    latestFile.delete();
                }
            }
        }
    }

    /**
     * Runs without sending any reply. It asks the server which config entries apply to the local
     * system parameters. It stops if that list is empty, or if, after sorting both lists, it
     * equals the local one.
     */
    private void updateCfgConfig(Intent intent, ResultReceiver receiver, String bduss) {
        ArrayList<NameValuePair> localPairs = ConfigHelper.getInstance().getSystemInfoParams();
        ArrayList<NameValuePair> pairs;
        try {
            pairs = fileOperator.getCfgConfigCheck2(bduss, localPairs);
        } catch (RemoteException e) {
            Logger.e(TAG, "updateCfgConfig.getCfgConfigCheck.RemoteException", e);
            return;
        } catch (IOException e) {
            Logger.e(TAG, "updateCfgConfig.getCfgConfigCheck.IOException", e);
            return;
        }

        if (null == pairs || (pairs.size() == 0)) {
            return;
        }

        Collections.sort(localPairs, new NameValuePairComparator(this));
        Collections.sort(pairs, new NameValuePairSortComparator(this));
        // Lists of different size, or of equal size with any differing pair, trigger the config
        // download.
        boolean result = localPairs.size() != pairs.size() || !localPairs.equals(pairs);
        if (!result) {
            return;
        }

        CfgConfig config = null;
        try {
            config = fileOperator.getCfgConfigText2(bduss, pairs);
        } catch (RemoteException e) {
            Logger.e(TAG, "updateCfgConfig.getCfgConfigText.RemoteException", e);
            return;
        } catch (IOException e) {
            Logger.e(TAG, "updateCfgConfig.getCfgConfigText.IOException", e);
            return;
        }

        if (config == null) {
            return;
        }

        Properties configure = new Properties();
        // Only system_limit produces entries. A positive integer backup interval is saved as
        // android_album_backup_interval, and the pair's value is saved under the name plus
        // _version, for example system_limit_version.
        for (int i = 0; i < pairs.size(); i++) {
            String name = pairs.get(i).getName();
            if ("android_path".equals(name)) {
                if (null != config.androidPath && null != config.androidPath.browserDownloadUrl) {
                }
            } else if ("system_limit".equals(name)) {
                // 获取自动备份时间
                try {
                    if (null != config.cfgConfigSystemLimit &&
                            !NetDiskUtils.isNullOrEmpty(config.cfgConfigSystemLimit.albumBackupInterval)
                            && Integer.parseInt(config.cfgConfigSystemLimit.albumBackupInterval.trim()) > 0) {
                        configure.put("android_album_backup_interval",
                                config.cfgConfigSystemLimit.albumBackupInterval.trim());
                    }

                } catch (Exception e) {
                    // An interval that fails to parse is logged and skipped, but the version entry
                    // below is still written.
                    Logger.i(TAG, "parser error:" + e.getMessage());
                }
                configure.put(name + "_version", pairs.get(i).getValue());
            }
        }

        // Nothing is saved when no recognised entry was found.
        if (configure.size() != 0) {
            ConfigHelper.getInstance().save(configure);
        }
    }

    /**
     * Runs after each message handled on either handler thread. stopSelf() is called without a
     * start id.
     */
    private void stopIfIdle() {
        Logger.d(TAG, "trace 完成任务");
        if (isDiffIdle()) {
            Logger.e(TAG, "trace 停止service");
            stopSelf();
        }
    }

    /**
     * Idle means neither handler holds a MSG_DIFF message and ServiceMessageTask has finished all
     * tasks. Because both queues use that what value, this covers all queued work.
     */
    private boolean isDiffIdle() {
        return !diffHandler.hasMessages(MSG_DIFF)
                && !normalHandler.hasMessages(MSG_DIFF)
                && ServiceMessageTask.allTasksDone();
    }

    private void getOperaRecord(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // EXTRA_TIME defaults to 0. Success is errno 0, and the response is sent as a
        // Serializable.
        long time = intent.getLongExtra("com.baidu.netdisk.EXTRA_TIME", 0);
        OperaRecordResponse operaRecordResponse = fileOperator.getOperaRecord2(bduss, time);

        if (null != receiver) {
            if (operaRecordResponse.errno == 0) {
                final Bundle resultData = new Bundle();
                resultData.putSerializable("com.baidu.netdisk.EXTRA_RESULT", operaRecordResponse);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void unzip(Intent intent, ResultReceiver receiver, String bduss)
 throws IOException, RemoteException {
        Logger.i(TAG, "注册云解压取消监听");
        // The cancel receiver is registered for the whole request and unregistered in finally, so
        // cancel broadcasts are heard only while an unzip runs.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(unzipCancelReceiver, new IntentFilter("com.baidu.netdisk.ACTION_UNZIP"));
        try
        {
            String unzipPath = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");
            String fromPath = intent.getStringExtra("com.baidu.netdisk.EXTRA_SUBPATH");
            int auth_type = intent.getIntExtra("com.baidu.netdisk.EXTRA_AUTH_TYPE", 0);
            String shareId = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID");
            String uk = intent.getStringExtra("com.baidu.netdisk.EXTRA_UK");
            boolean isReturnBean = intent.getBooleanExtra("com.baidu.netdisk.EXTRA_IS_RETURN_BEAN", false);
            int startPage = 0;
            int page = 100;
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            // toPath joins the archive path and the inner path with a slash unless the inner path
            // is the root. "/a.zip" with "/" gives "/a.zip/", and with "x" gives "/a.zip/x".
            String toPath = unzipPath + (fromPath.equals("/") ? "" : "/") + fromPath;
            // When rows are to be written, the batch opens with the delete built for toPath, so
            // the new listing replaces the stored one in a single apply.
            if (!isReturnBean)
            {
                operations.add(helper.buildDeleteOperation(toPath));
            }
            UnzipResponse response;
            do
            {

                // startPage is an item offset that advances by the number of entries received;
                // page is the fixed page size of 100.
                response = fileOperator.unzipRemote(bduss, unzipPath, fromPath, startPage, page, auth_type, shareId, uk);
                if (null == response)
                {
                    if (null != receiver)
                    {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
                // A positive time means wait: the thread sleeps that many seconds and repeats the
                // request at the same offset. For example, a time of 3 sleeps 3000 ms.
                if (response.time > 0)
                {
                    Logger.i(TAG, "getUnzip 开始沉睡," + response.time
                            + "秒后醒来");
                    SystemClock.sleep((long) response.time * 1000);
                    Logger.i(TAG, "getUnzip 醒了");
                } else
                {
                    if (null != response.list)
                    {
                        startPage += response.list.size();
                    }
                    if (!isReturnBean)
                    {
                        operations.addAll(buildUnzipOperations(response, toPath, helper));
                    }
                    if (null != receiver)
                    {
                        // A total of 0 is replaced with 10000 so the percentage needs no division
                        // by zero. Example: 250 entries of 1000 gives 25, while 250 with a total
                        // of 0 gives 2.
                        if (response.total == 0)
                        {
                            response.total = 10000;
                        }
                        int pro = startPage * 100 / response.total;
                        Bundle bundle = new Bundle();
                        bundle.putInt("com.baidu.netdisk.EXTRA_RESULT", pro);
                        // Progress uses code 3, the same code other actions use for busy replies.
                        receiver.send(3, bundle);
                    }
                }
            } while ((((startPage > 0) && (startPage < response.total) && null != response.list
                    && !response.list.isEmpty()) || (response.time > 0))
                    && !cancelRequested);

            // The loop ends when startPage reaches total, when a page came back empty, or
            // on cancel; a wait request always keeps it going. On cancel the flag is reset so the
            // next unzip starts uncancelled. Nothing is written, and the receiver gets no reply.
            if (cancelRequested)
            {
                // 已取消
                cancelRequested = false;
                Logger.i(TAG, "取消云解压请求");
                return;
            }

            // All pages are written in one batch only after paging ends. A cancelled unzip, or one
            // whose page request returned null, leaves the stored rows untouched.
            if (!isReturnBean)
            {
                try
                {
                    getContentResolver().applyBatch(FileSystemContract.authority, operations);
                } catch (android.os.RemoteException e)
                {
                    if (null != receiver)
                    {
                        receiver.send(2, Bundle.EMPTY);
                        return;
                    }
                } catch (OperationApplicationException e)
                {
                    if (null != receiver)
                    {
                        receiver.send(2, Bundle.EMPTY);
                        return;
                    }
                }
            }

            if (null != receiver)
            {
                Bundle bundle = new Bundle();
                // In bean mode, the list sent is the one from the last response, or an empty list
                // when it is null. Otherwise the reply carries toPath.
                if (isReturnBean)
                {
                    if (null == response.list)
                    {
                        response.list = new ArrayList<UnzipFileInfo>(0);
                    }
                    bundle.putParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT", response.list);
                } else
                {
                    bundle.putString("com.baidu.netdisk.EXTRA_RESULT", toPath);
                }
                receiver.send(1, bundle);
            }
        } finally
        {
            Logger.i(TAG, "取消注册云解压取消监听");
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(unzipCancelReceiver);
        }
    }

    /**
     * 生成插入解压内容到数据库的ContentProviderOperation
     */
    private ArrayList<ContentProviderOperation> buildUnzipOperations(UnzipResponse response, String
            toPath, FileSystemProviderHelper helper)
    {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        if (null != response && null != response.list && !response.list.isEmpty())
        {
            boolean isDir = false;
            // Entries without a name are skipped. Every other entry is inserted at toPath plus its
            // name, with isdir 1 meaning a folder and toPath as its parent.
            for (UnzipFileInfo info : response.list)
            {
                if (TextUtils.isEmpty(info.file_name))
                {
                    Logger.i(TAG, "unzip info.file_name is null");
                    continue;
                }
                isDir = (1 == info.isdir) ? true : false;

                operations.add(helper.buildSizedInsertOperation(toPath + info.file_name,
                        info.file_name,
                        isDir,
                        info.size,
                        toPath));
            }
        }

        return operations;
    }

    private void unzipCopy(Intent intent, ResultReceiver receiver, String bduss)
 throws IOException, RemoteException {
        // The helper is called with a fixed type string, and no reply is sent, even on success.
        String unzipPath = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");
        String subPath = intent.getStringExtra("com.baidu.netdisk.EXTRA_SUBPATH");
        String toPath = intent.getStringExtra("com.baidu.netdisk.EXTRA_TO_PATH");
        String type = "250528";
        fileOperator.unzipCopy(bduss, unzipPath, subPath, toPath, type);
    }

    /**
     * Pages start at EXTRA_SHORT_PAGE, which defaults to 1. A failed page, or an empty first
     * page, fails the whole request with code 2; an empty later page ends the list.
     */
    private void getShortUrlInfo(Intent intent, ResultReceiver receiver, String bduss)
 throws IOException, RemoteException {
        String shortUrl = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHORT_URL");
        int pwd = intent.getIntExtra("com.baidu.netdisk.EXTRA_SHORT_TYPE", 0);
        String recPwd = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHORT_DIR");
        int root = intent.getIntExtra("com.baidu.netdisk.EXTRA_SHORT_ROOT", 1);
        String dir = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHORT_FID");
        int start = intent.getIntExtra("com.baidu.netdisk.EXTRA_SHORT_PAGE", 1);

        ArrayList<File> resultList = new ArrayList<File>();
        String finalShareId = "";
        String finalUk = "";

        // Example starting at page 1: pages of 100, 100 and 40 give 240 files from three requests.
        // Sorting after each page does not affect the size check.
        do
        {
            ShortUrlInfoResponse result = fileOperator.getShortUrlInfoRemote(bduss,
                    shortUrl, pwd, recPwd, start++, root,
                    dir);
            // An empty page after earlier results ends the list normally instead of failing the
            // request.
            if (null != result && null != result.list && result.list.size() == 0 && !resultList.isEmpty())
            {
                break;
            }
            if (null == result || null == result.list || result.list.size() == 0)
            {
                if (null != receiver)
                {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            } else
            {
                // The share id and uk returned are the ones from the last page fetched.
                finalShareId = result.shareid;
                finalUk = result.uk;
                resultList.addAll(result.list);
                // 有序排序
                Collections.sort(resultList, new FileNameComparator(this));
                // The check uses the page just fetched. A full page of 100 continues paging, and a
                // shorter page stops the loop.
                if (result.list.size() != 100)
                {
                    break;
                }
            }
        } while (true);

        if (null != receiver)
        {
            final Bundle resultData = new Bundle();
            resultData.putParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT", resultList);
            resultData.putString("com.baidu.netdisk.EXTRA_SHARE_ID", finalShareId);
            resultData.putString("com.baidu.netdisk.EXTRA_UK", finalUk);
            receiver.send(1, resultData);
        }
    }

    // 创建360G容量任务
    private void createQuotaTask(final Intent intent, ResultReceiver receiver, String bduss)
            throws RemoteException, IOException {
        // No reply is sent when the quota is already marked as exceeded.
        if (NetDiskUtils.isQuotaExceeded()) {
            Logger.i(TAG, "createQuotaTask 已经完成任务，跳过");
        } else {
            // A stored positive KEY_QUOTA means the quota was already received. The reply is 1
            // without contacting the server.
            long quota = SafeConfigFacade.getLongOrDefault("KEY_QUOTA", 0L);
            if (quota > 0) {
                if (receiver != null) {
                    receiver.send(1, Bundle.EMPTY);
                }
                Logger.i(TAG, "createQuotaTask 任务成功，等待UI更新");
            } else {
                boolean reduce = true;
                try {
                    fileOperator.queryActivity(bduss);
                } catch (RemoteException e) {
                    int errorCode = e.getErrorCode();
                    Logger.i(TAG, "createQuotaTask errorcode:" + errorCode);
                    // Codes 1122 and 1123 lead to a stored -1 and a code 2 reply. Other server
                    // errors reach handleIntent, which sends code 2 with the error code.
                    switch (errorCode) {
                        case 1122:
                            // 活动已执行过
                            reduce = false;
                            break;
                        case 1123:
                            // 活动已结束
                            reduce = false;
                            break;
                        default:
                            throw e;
                    }
                } catch (KeyManagementException e) {
                    // Key-store and JSON failures from queryActivity end the request with code 2
                    // and change nothing stored.
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (UnrecoverableKeyException e) {
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (NoSuchAlgorithmException e) {
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (KeyStoreException e) {
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (JSONException e) {
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
                if (!reduce) {
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    Logger.i(TAG, "createQuotaTask 已经完成活动或活动结束，记录标示");
                    SafeConfigFacade.setLong("KEY_QUOTA", -1L);
                    SafeConfigFacade.reset();
                } else {
                    // A negative result is failure, and nothing is stored. A non-negative result
                    // is stored in KEY_QUOTA and answered with code 1.
                    quota = fileOperator.receiveActivity(bduss);
                    if (quota < 0) {
                        if (null != receiver) {
                            receiver.send(2, Bundle.EMPTY);
                        }
                        Logger.i(TAG, "createQuotaTask 执行活动失败");
                    } else {
                        // If receiveActivity returns zero, the task quota is used instead. If
                        // that query also fails, 0 is stored.
                        if (0 == quota) {
                            Logger.i(TAG, "createQuotaTask 执行活动后返回容量失败");
                            TaskQuota taskQuota = fileOperator.queryTask2(false, bduss);
                            if (null != taskQuota) {
                                quota = taskQuota.taskQuota;
                            }
                        }
                        SafeConfigFacade.setLong("KEY_QUOTA", quota);
                        SafeConfigFacade.reset();
                        Logger.i(TAG, "createQuotaTask 记录容量");
                        if (null != receiver) {
                            receiver.send(1, Bundle.EMPTY);
                        }
                    }
                }
            }
        }
    }


    // 查询活动是否存在
    private void queryActivity(final Intent intent, ResultReceiver receiver, String bduss) throws
            RemoteException, IOException {
        // success becomes true only when queryActivity returns normally, and the task is then
        // marked as requested. Codes 1122 and 1123 mark it executed or cancelled, and both still
        // reply code 1 with EXTRA_RESULT false. Other server errors go to handleIntent, and
        // key-store or JSON errors give code 2.
        boolean success = false;
        try {
            fileOperator.queryActivity(bduss);
            success = true;
            QuotaActivityManager.INSTANCE.markTaskRequested();
        } catch (RemoteException e) {
            int errorCode = e.getErrorCode();
            Logger.i(TAG, "createQuotaTask errorcode:" + errorCode);
            switch (errorCode) {
                case 1122:
                    // 已经完成活动，不再后续申请
                    QuotaActivityManager.INSTANCE.markTaskExecuted();
                    break;
                case 1123:
                    // 活动已经结束，所以后期不再申请
                    QuotaActivityManager.INSTANCE.markTaskCancelled();
                    break;
                default:
                    throw e;
            }
        } catch (KeyManagementException e) {
            if (null != receiver) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        } catch (UnrecoverableKeyException e) {
            if (null != receiver) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        } catch (NoSuchAlgorithmException e) {
            if (null != receiver) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        } catch (KeyStoreException e) {
            if (null != receiver) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        } catch (JSONException e) {
            if (null != receiver) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }

        if (null != receiver) {
            final Bundle resultData = new Bundle();
            resultData.putBoolean("com.baidu.netdisk.EXTRA_RESULT", success);
            receiver.send(1, resultData);
        }
    }

    // 赠送领取离线下载权益
    private void presentOfflineDownloadPrivilege(final Intent intent, ResultReceiver receiver,
            String bduss) throws IOException {

        boolean success;
        // The local flag short-circuits the server call once the privilege is recorded.
        // IOException is not caught here and reaches handleIntent as a network failure.
        boolean isSuccess = SafeConfigFacade.getBoolean("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS");
        if (isSuccess) {    //本地已记录领取成功
            if (receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }

            return;
        }

        try {
            success = fileOperator.presentOfflineDownloadPrivilegeRemote(bduss);
        } catch (RemoteException e) {
            // 36023表示用户之前已经领取过离线下载权益
            success = 36023 == e.getErrorCode();
        }

        if (success) {   //把标志记录在本地
            SafeConfigFacade.setBoolean("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS", true);
            SafeConfigFacade.reset();
            if (receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
        } else {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void addYunboTask(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // Reuses the rest-task extra names for a YunboTaskInfo request and its response.
        YunboTaskInfo info = intent.getParcelableExtra("com.baidu.netdisk.EXTRA_REST_TASK_INFO");
        AddYunboTaskResponse response = fileOperator.addYunboTaskRemote(bduss, info);
        if (null != receiver) {
            if (null != response) {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_ADD_REST_TASK_RESPONSE", response);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void getSInfo(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        String fsIds = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");
        int status = intent.getIntExtra("com.baidu.netdisk.EXTRA_TYPE", 0);
        QuerySInfoResponse response = fileOperator.getSInfoRemote(bduss, fsIds, status);
        if (null != receiver) {
            if (null != response) {
                // A response whose torrent lists more than 1000 files is refused with code 2;
                // exactly 1000 files is accepted.
                if (null != response.torrentInfo && null != response.torrentInfo.files && response
                        .torrentInfo.files.size() > 1000) {
                    receiver.send(2, Bundle.EMPTY);
                } else {
                    final Bundle resultData = new Bundle();
                    resultData.putParcelable("com.baidu.netdisk.EXTRA_RESULT", response);
                    receiver.send(1, resultData);
                }
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void getSharedSInfo(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // The EXTRA_UK value is passed as shareId, and EXTRA_ID as fsId.
        String shareId = intent.getStringExtra("com.baidu.netdisk.EXTRA_UK");
        String fsId = intent.getStringExtra("com.baidu.netdisk.EXTRA_ID");
        QuerySInfoResponse response = fileOperator.getSharedSInfo2(bduss, shareId, fsId);
        if (null != receiver) {
            if (null != response) {
                final Bundle resultData = new Bundle();
                resultData.putParcelable("com.baidu.netdisk.EXTRA_RESULT", response);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void updateClInfo(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        String data = intent.getStringExtra("com.baidu.netdisk.EXTRA_DATA");
        // An empty data string skips the call and sends no reply.
        if (!TextUtils.isEmpty(data)) {
            boolean result = fileOperator.updateClInfo(bduss, data);
            if (null != receiver) {
                if (result) {
                    final Bundle resultData = new Bundle();
                    resultData.putBoolean("com.baidu.netdisk.EXTRA_RESULT", result);
                    receiver.send(1, resultData);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        }
    }

    private void getAccountIsVip(Intent intent, ResultReceiver receiver, String bduss) throws IOException, RemoteException {
        // -1 is the failure value. Any other value, including 0, is sent as the result with code
        // 1.
        int result = fileOperator.getAccountIsVipRemote(bduss);
        if (null != receiver) {
            if (result != -1) {
                final Bundle resultData = new Bundle();
                resultData.putInt("com.baidu.netdisk.EXTRA_RESULT", result);
                receiver.send(1, resultData);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}
