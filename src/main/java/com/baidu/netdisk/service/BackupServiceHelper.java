/*
 * Helpers for the backup flow. The static methods check connectivity and the current bduss, then
 * send work to BackupService through startService intents that carry the caller's ResultReceiver.
 * The instance methods wrap AlbumBackupApi and FileSystemApi calls in recursive retries: on a
 * false result or a caught exception, each *WithRetry method calls itself again with a larger
 * retry count, mostly through a private retry partner, until a limit is reached. The lock and MD5
 * calls stop retrying at a count of 3, and the user-configuration calls stop at 2. The MD5 listing
 * also pages through results and saves each page cursor under md5_cursor.
 */
package com.baidu.netdisk.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.model.BackupMD5Bean;
import com.baidu.netdisk.io.AlbumBackupApi;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.userconf.UserConfBean;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 备份服务助手类
 */
public class BackupServiceHelper {

    /**
     * Created from the first Context passed to checkNetwork and reused by every later call,
     * whatever Context that call passes.
     */
    private static NetWorkConnectionChecker networkChecker;

    /**
     * Returns false when there is no network and, if a receiver is given, sends it result code 2
     * with com.baidu.netdisk.ERROR_NETWORK set to true. A null receiver gets no report, and
     * nothing is sent when the network is available.
     */
    private static boolean checkNetwork(Context context, ResultReceiver receiver) {
        if (networkChecker == null) {
            networkChecker = new NetWorkConnectionChecker(context);
        }

        if (!networkChecker.isNetworkAvailable()) {
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                receiver.send(2, bundle);
            }
            return false;
        }
        return true;
    }

    /**
     * 开始备份
     *
     * @param context  上下文
     * @param receiver 结果接收器
     */
    public static void prepareBackup(Context context, ResultReceiver receiver) {
        // With no network the service is never started; checkNetwork has already notified the
        // receiver.
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();
        // An empty or null bduss ends the call silently. Unlike the network case, the receiver
        // gets no result.
        if (TextUtils.isEmpty(bduss)) {
            return;
        }

        // The bduss read above travels in the intent, so the service acts for the account that was
        // current when the request was made.
        Intent serviceIntent = new Intent(context, BackupService.class).setAction("com.baidu.netdisk.ACTION_PREPARE_BACKUP")
                .putExtra("com.baidu.netdisk.EXTRA_RESULT_RECEIVER", receiver).putExtra("com.baidu.netdisk.EXTRA_BDUSS", bduss);
        context.startService(serviceIntent);
    }

    /**
     * 获取备份锁
     *
     * @param context  上下文
     * @param receiver 结果接收器
     */

    public static void getOtherAppLock(Context context, ResultReceiver receiver) {
        // Uses the same network and bduss gates as prepareBackup; only the action string differs.
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }

        Intent serviceIntent = new Intent(context, BackupService.class)
                .setAction("com.baidu.netdisk.ACTION_OTHER_APP_GET_LOCK")
                .putExtra("com.baidu.netdisk.EXTRA_RESULT_RECEIVER", receiver).putExtra("com.baidu.netdisk.EXTRA_BDUSS", bduss);
        context.startService(serviceIntent);
    }

    /**
     * 停止备份
     *
     * @param context  上下文
     * @param receiver 结果接收器
     */
    public static void cancelBackup(Context context, ResultReceiver receiver) {

        // There is no connectivity check here, so the cancel intent is sent even when offline;
        // only an empty bduss stops it.
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }

        Intent serviceIntent = new Intent(context, BackupService.class).setAction("com.baidu.netdisk.ACTION_CANCEL_BACKUP")
                .putExtra("com.baidu.netdisk.EXTRA_RESULT_RECEIVER", receiver).putExtra("com.baidu.netdisk.EXTRA_BDUSS", bduss);
        context.startService(serviceIntent);
    }

    /**
     * 获取服务器端备份lock
     *
     * @param bduss               百度用户id
     * @param serverDeviceId      服务器端设备id
     * @param taskId              任务id
     * @param retryCount          重试次数
     */
    boolean getLockWithRetry(String bduss, String serverDeviceId, String taskId, int retryCount)
            throws RemoteException, IOException {
        // Example with getLock returning false each time, starting at retryCount 0: attempts run
        // at counts 0, 1, 2 and 3, and the last one returns false because retryGetLock no longer
        // recurses at 3.
        boolean isSuccessfull = false;
        try {
            AlbumBackupApi api = new AlbumBackupApi(bduss);
            isSuccessfull = api.getLock(serverDeviceId, taskId);
            return retryGetLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (KeyManagementException e) {
            // isSuccessfull is still false in every catch, because a true result returns through
            // retryGetLock without throwing. Key, algorithm, keystore, parse and
            // unsupported-operation failures are retried and, once the retries run out, give false
            // rather than an exception.
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (UnrecoverableKeyException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (UnsupportedOperationException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (KeyStoreException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (ParseException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (JSONException e) {
            Logger.warn("BackupServiceHelper", "", e);
            // A JSON failure that outlasts all retries is rethrown as an IOException, so callers
            // see only the declared IOException or RemoteException.
            if (!retryGetLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull)) {
                throw new IOException("jsonexception2IOException");
            }
            return true;
        } catch (IOException e) {
            Logger.warn("BackupServiceHelper", "", e);
            // The original I/O exception is rethrown when the retries cannot produce a success.
            if (!retryGetLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull)) {
                throw e;
            }
            return true;
        } catch (RemoteException e) {
            Logger.warn("BackupServiceHelper", "", e);
            // Error code 1003 is rethrown at once with no retry; any other remote error code is
            // retried like an I/O failure.
            if (e.getErrorCode() == 1003) {
                throw e;
            }
            if (!retryGetLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull)) {
                throw e;
            }
            return true;
        }
    }

    /**
     * 获取锁重试
     */
    private boolean retryGetLock(String bduss, String serverDeviceId, String taskId, int retryCount,
                                 boolean isSuccessfull) throws RemoteException, IOException {
        // Returns the given result unchanged when it is already true or retryCount has reached 3.
        // Otherwise it makes one more getLockWithRetry attempt with the count plus one.
        boolean isSuccess = isSuccessfull;
        if (!isSuccess && retryCount < 3) {
            retryCount++;
            Logger.verbose("BackupServiceHelper", "retryCount:" + retryCount);
            isSuccess = getLockWithRetry(bduss, serverDeviceId, taskId, retryCount);
        }

        return isSuccess;
    }

    /**
     * 刷新锁重试
     */
    private boolean retryRefreshLock(String bduss, String serverDeviceId, String taskId, int retryCount,
                                     boolean isSuccessfull) throws RemoteException, IOException {
        // Follows the same rule as retryGetLock but loops back into refreshLockWithRetry.
        boolean isSuccess = isSuccessfull;
        if (!isSuccess && retryCount < 3) {
            retryCount++;
            Logger.verbose("BackupServiceHelper", "retryCount:" + retryCount);
            isSuccess = refreshLockWithRetry(bduss, serverDeviceId, taskId, retryCount);
        }

        return isSuccess;
    }

    /**
     * 释放锁重试
     */
    private boolean retryReleaseLock(String bduss, String serverDeviceId, String taskId, int retryCount,
                                     boolean isSuccessfull) throws RemoteException, IOException {
        // Follows the same rule as retryGetLock but loops back into releaseLockWithRetry.
        boolean isSuccess = isSuccessfull;
        if (!isSuccess && retryCount < 3) {
            retryCount++;
            Logger.verbose("BackupServiceHelper", "retryCount:" + retryCount);
            isSuccess = releaseLockWithRetry(bduss, serverDeviceId, taskId, retryCount);
        }

        return isSuccess;
    }

    /**
     * 刷新该设备锁
     *
     * @param bduss               百度用户id
     * @param serverDeviceId      服务器端设备id
     * @param taskId              任务id
     * @param retryCount          重试次数
     */
    boolean refreshLockWithRetry(String bduss, String serverDeviceId, String taskId, int retryCount)
            throws RemoteException, IOException {
        // Follows the retry and exception rules of getLockWithRetry against api.refreshLock,
        // including the immediate rethrow of remote error code 1003.
        boolean isSuccessfull = false;
        try {
            AlbumBackupApi api = new AlbumBackupApi(bduss);
            isSuccessfull = api.refreshLock(serverDeviceId, taskId);
            return retryRefreshLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (KeyManagementException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryRefreshLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (UnrecoverableKeyException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryRefreshLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (UnsupportedOperationException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryRefreshLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryRefreshLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (KeyStoreException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryRefreshLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (ParseException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryRefreshLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (JSONException e) {
            Logger.warn("BackupServiceHelper", "", e);
            // Unlike getLockWithRetry, a JSON failure that outlasts the retries returns false
            // rather than becoming an IOException.
            return retryRefreshLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (IOException e) {
            Logger.warn("BackupServiceHelper", "", e);
            if (!retryRefreshLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull)) {
                throw e;
            }
            return true;
        } catch (RemoteException e) {
            Logger.warn("BackupServiceHelper", "", e);
            if (e.getErrorCode() == 1003) {
                throw e;
            }
            if (!retryRefreshLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull)) {
                throw e;
            }
            return true;
        }
    }

    /**
     * 释放此设备锁
     *
     * @param bduss               百度用户id
     * @param serverDeviceId      服务器端设备id
     * @param taskId              任务id
     * @param retryCount          重试次数
     */
    boolean releaseLockWithRetry(String bduss, String serverDeviceId, String taskId, int retryCount)
            throws RemoteException, IOException {
        // Follows the same retry and exception rules as refreshLockWithRetry against
        // api.releaseLock. Code 1003 again skips retries and is rethrown, and JSON failures end in
        // false.
        boolean isSuccessfull = false;
        try {
            AlbumBackupApi api = new AlbumBackupApi(bduss);
            isSuccessfull = api.releaseLock(serverDeviceId, taskId);
            return retryReleaseLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (KeyManagementException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryReleaseLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (UnrecoverableKeyException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryReleaseLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (UnsupportedOperationException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryReleaseLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryReleaseLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (KeyStoreException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryReleaseLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (ParseException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryReleaseLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (JSONException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryReleaseLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull);
        } catch (IOException e) {
            Logger.warn("BackupServiceHelper", "", e);
            if (!retryReleaseLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull)) {
                throw e;
            }
            return true;
        } catch (RemoteException e) {
            Logger.warn("BackupServiceHelper", "", e);
            if (e.getErrorCode() == 1003) {
                throw e;
            }
            if (!retryReleaseLock(bduss, serverDeviceId, taskId, retryCount, isSuccessfull)) {
                throw e;
            }
            return true;
        }
    }

    // 获取md5列表

    boolean getMd5ListWithRetry(String bduss, String taskId, String userId, String serverDeviceId,
                                ContentResolver resolver, int retryCount) throws RemoteException, IOException {
        // The taskId slot carries the task id on the first call and the server cursor on later
        // pages. Each page that arrives resets retryCount to 0, so the retry limit applies per
        // page rather than to the whole listing.
        try {
            AlbumBackupApi api = new AlbumBackupApi(bduss);
            BackupMD5Bean bean = api.getMd5List(taskId, userId, serverDeviceId, resolver);
            // A null bean counts as a failure and is retried with the same taskId or cursor. A
            // non-null page has its cursor saved before any further page is fetched, so the stored
            // cursor marks the last page received.
            if (bean != null) {
                // 将即将要做的操作记录到配置文件中
                SafeConfigFacade.setString("md5_cursor", bean.cursor);
                // 写入配置文件
                SafeConfigFacade.reset();
                // When hasMore is set, the next page is requested with bean.cursor in the taskId
                // position, and the final page's result becomes the result of the whole chain.
                if (bean.hasMore) {
                    return getMd5ListWithRetry(bduss, bean.cursor, userId, serverDeviceId, resolver, 0);
                }
                return true;
            } else {
                return retryGetMd5List(bduss, taskId, userId, serverDeviceId, resolver, retryCount);
            }

        } catch (KeyManagementException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetMd5List(bduss, taskId, userId, serverDeviceId, resolver, retryCount);
        } catch (UnrecoverableKeyException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetMd5List(bduss, taskId, userId, serverDeviceId, resolver, retryCount);
        } catch (UnsupportedOperationException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetMd5List(bduss, taskId, userId, serverDeviceId, resolver, retryCount);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetMd5List(bduss, taskId, userId, serverDeviceId, resolver, retryCount);
        } catch (KeyStoreException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetMd5List(bduss, taskId, userId, serverDeviceId, resolver, retryCount);
        } catch (ParseException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetMd5List(bduss, taskId, userId, serverDeviceId, resolver, retryCount);
        } catch (JSONException e) {
            Logger.warn("BackupServiceHelper", "", e);
            if (!retryGetMd5List(bduss, taskId, userId, serverDeviceId, resolver, retryCount)) {
                // As in getLockWithRetry, JSON failures that outlast the retries surface as
                // IOException.
                throw new IOException("jsonexception2IOException");
            }
            return true;
        } catch (IOException e) {
            Logger.warn("BackupServiceHelper", "", e);
            if (!retryGetMd5List(bduss, taskId, userId, serverDeviceId, resolver, retryCount)) {
                throw e;
            }
            return true;
        } catch (RemoteException e) {
            Logger.warn("BackupServiceHelper", "", e);
            // Unlike the lock calls, every RemoteException here is retried; there is no special
            // case for code 1003.
            if (!retryGetMd5List(bduss, taskId, userId, serverDeviceId, resolver, retryCount)) {
                throw e;
            }
            return true;
        }
    }

    /**
     * Only counts below 3 get another attempt, with the count plus one; at 3 the chain ends with
     * false. Example: a page that keeps coming back null is tried at counts 0, 1, 2 and 3.
     */
    private boolean retryGetMd5List(String bduss, String taskId, String userId, String serverDeviceId,
                                    ContentResolver resover, int retryCount) throws RemoteException, IOException {
        if (retryCount < 3) {
            return getMd5ListWithRetry(bduss, taskId, userId, serverDeviceId, resover, retryCount + 1);
        }
        return false;
    }

    // 获取备份信息

    protected boolean getUserConfWithRetry(String seridevice, String bduss, String taskId, ContentResolver resolver,
                                           int retryCount) throws RemoteException, IOException {
        // The bduss must still match the current account on every attempt, including retries; once
        // it differs, retrying stops and false is returned. With only false results and a start at
        // 0, attempts run at counts 0, 1 and 2.
        if (!bduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger.warn("BackupServiceHelper", "action cancel");
            return false;
        }
        Logger.info("BackupServiceHelper", "getUserConfWithRetry retrycount:" + retryCount);
        FileSystemApi fileSystemApi = new FileSystemApi(bduss);
        boolean isSuccess = false;
        try {
            isSuccess = fileSystemApi.getUserConf(seridevice, taskId, resolver, bduss);
            if (isSuccess) {
                return true;
            }
            // A false result recurses directly instead of going through retryGetUserConf, and the
            // nested result is returned through isSuccess at the end.
            if (retryCount < 2) {
                retryCount++;
                Logger.verbose("BackupServiceHelper", "retryCount:" + retryCount);
                isSuccess = getUserConfWithRetry(seridevice, bduss, taskId, resolver, retryCount);
            }
        } catch (KeyManagementException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetUserConf(seridevice, bduss, taskId, resolver, retryCount);
        } catch (UnrecoverableKeyException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetUserConf(seridevice, bduss, taskId, resolver, retryCount);
        } catch (UnsupportedOperationException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetUserConf(seridevice, bduss, taskId, resolver, retryCount);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetUserConf(seridevice, bduss, taskId, resolver, retryCount);
        } catch (KeyStoreException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetUserConf(seridevice, bduss, taskId, resolver, retryCount);
        } catch (ParseException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetUserConf(seridevice, bduss, taskId, resolver, retryCount);
        } catch (JSONException e) {
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetUserConf(seridevice, bduss, taskId, resolver, retryCount);
        } catch (ClientProtocolException e) {
            // ClientProtocolException is an IOException subtype, so it must be caught before
            // IOException. It is retried but never rethrown, and ends in false once the retries
            // run out.
            Logger.warn("BackupServiceHelper", "", e);
            return retryGetUserConf(seridevice, bduss, taskId, resolver, retryCount);
        } catch (IOException e) {
            Logger.warn("BackupServiceHelper", "", e);
            // Plain I/O and remote failures are rethrown when the retries end without success.
            if (!retryGetUserConf(seridevice, bduss, taskId, resolver, retryCount)) {
                throw e;
            }
            return true;
        } catch (RemoteException e) {
            Logger.warn("BackupServiceHelper", "", e);
            if (!retryGetUserConf(seridevice, bduss, taskId, resolver, retryCount)) {
                throw e;
            }
            return true;
        }
        return isSuccess;
    }

    /**
     * Allows another attempt only while retryCount is below 2, so the user-configuration calls
     * stop one step earlier than the lock and MD5 calls.
     */
    private boolean retryGetUserConf(String seridevice, String bduss, String taskId, ContentResolver resolver,
                                     int retryCount) throws RemoteException, IOException {
        boolean isSuccess = false;
        if (retryCount < 2) {
            retryCount++;
            Logger.verbose("BackupServiceHelper", "retryCount:" + retryCount);
            isSuccess = getUserConfWithRetry(seridevice, bduss, taskId, resolver, retryCount);
        }

        return isSuccess;
    }

    // 查询备份任务列表
    protected LinkedList<String> getLimitBackupTasks(Context context, String bduss, String deviceId,
                                                     int keepDay) {
        // Delegates straight to FileSystemProviderHelper, with no retry or network check, and
        // passes keepDay through unchanged.
        Logger.info("BackupServiceHelper", "service getLimitBackupTasks");
        FileSystemProviderHelper fileSystemProviderHelper = new FileSystemProviderHelper(bduss);
        return fileSystemProviderHelper.queryAllBackupTasks(context, deviceId, bduss, keepDay);
    }

    // 告诉服务器要备份的信息

    protected boolean setUserConfWithRetry(UserConfBean mUserConf, String bduss, int retry) throws RemoteException,
            IOException {
        // Returns false if the bduss no longer matches the current account or there is no
        // configuration to send.
        if (!bduss.equals(AccountUtils.getInstance().getBduss()) || mUserConf == null) {
            Logger.info("BackupServiceHelper", "action cancel userconf is:" + mUserConf);
            return false;
        }
        boolean flag = false;
        // Sends each serverMap entry through its own FileSystemApi; an empty map sends nothing and
        // returns false.
        for (Map.Entry<String, String> entry : mUserConf.serverMap.entrySet()) {
            Logger.info("BackupServiceHelper", "setUserConf");
            try {
                flag = new FileSystemApi(bduss).setUserConf(entry.getKey(), entry.getValue());
                // A false result below retry 2 restarts the whole method, so entries already sent
                // are sent again. At retry 2 a false result no longer restarts; the loop moves on,
                // and flag ends up holding the last entry's result.
                if (!flag && retry < 2) {
                    retry++;
                    Logger.verbose("BackupServiceHelper", "setUserconf retryCount:" + retry);
                    return setUserConfWithRetry(mUserConf, bduss, retry);
                }
            } catch (KeyManagementException e) {
                // Security, parse and JSON failures restart the whole method through
                // retrySetUserConf and give false once the retries run out.
                Logger.warn("BackupServiceHelper", "", e);
                return retrySetUserConf(mUserConf, bduss, retry);
            } catch (UnrecoverableKeyException e) {
                Logger.warn("BackupServiceHelper", "", e);
                return retrySetUserConf(mUserConf, bduss, retry);
            } catch (UnsupportedOperationException e) {
                Logger.warn("BackupServiceHelper", "", e);
                return retrySetUserConf(mUserConf, bduss, retry);
            } catch (NoSuchAlgorithmException e) {
                Logger.warn("BackupServiceHelper", "", e);
                return retrySetUserConf(mUserConf, bduss, retry);
            } catch (KeyStoreException e) {
                Logger.warn("BackupServiceHelper", "", e);
                return retrySetUserConf(mUserConf, bduss, retry);
            } catch (ParseException e) {
                Logger.warn("BackupServiceHelper", "", e);
                return retrySetUserConf(mUserConf, bduss, retry);
            } catch (JSONException e) {
                Logger.warn("BackupServiceHelper", "", e);
                return retrySetUserConf(mUserConf, bduss, retry);
            } catch (IOException e) {
                Logger.warn("BackupServiceHelper", "", e);
                // I/O and remote failures are rethrown when the restart cannot succeed.
                if (!retrySetUserConf(mUserConf, bduss, retry)) {
                    throw e;
                }
                return true;
            } catch (RemoteException e) {
                Logger.warn("BackupServiceHelper", "", e);
                if (!retrySetUserConf(mUserConf, bduss, retry)) {
                    throw e;
                }
                return true;
            }
        }
        return flag;
    }

    /**
     * Restarts setUserConfWithRetry from the first entry while retry is below 2, and returns false
     * at 2.
     */
    private boolean retrySetUserConf(UserConfBean mUserConf, String bduss, int retry) throws RemoteException,
            IOException {
        boolean isSuccess = false;
        if (retry < 2) {
            retry++;
            Logger.verbose("BackupServiceHelper", "setUserconf retryCount:" + retry);
            isSuccess = setUserConfWithRetry(mUserConf, bduss, retry);
        }

        return isSuccess;
    }
}
