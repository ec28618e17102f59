/*
 * Bridges UI callers to a background FileSystemService and to the netdisk server API. Most static
 * methods first run checkNetwork, which reports code 2 with a network-error flag to the
 * ResultReceiver when offline. Most of them also require a non-empty bduss from AccountUtils, then
 * pack an action string and extras into an Intent and call startService; static getters near the
 * end read named values out of result Bundles. The instance methods are the other half: each
 * builds a new FileSystemApi for the given bduss and makes one server call. Caught key-store,
 * protocol and JSON exceptions become a logged null, false or -1, while IOException and
 * RemoteException usually reach the caller, and several methods apply ContentProviderOperation
 * batches through the stored context's ContentResolver. The only shared state is the lazily
 * created static network checker and that per-instance context.
 */
package com.baidu.netdisk.service;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.AccountThirdInfo;
import com.baidu.netdisk.io.model.filesystem.AddRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.AddYunboTaskResponse;
import com.baidu.netdisk.io.model.filesystem.CancelRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.CategoryInfo;
import com.baidu.netdisk.io.model.filesystem.CfgConfig;
import com.baidu.netdisk.io.model.filesystem.File;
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
import com.baidu.netdisk.io.model.filesystem.UnzipResponse;
import com.baidu.netdisk.io.model.filesystem.YunboTaskInfo;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class FileSystemServiceHelper {

    /**
     * Log tag handed to each Logger call in this class.
     */
    private static final String TAG = "FileSystemServiceHelper";

    /**
     * Created on the first checkNetwork call, using that caller's context, and reused by every
     * later check in the process whatever context those callers pass.
     */
    private static NetWorkConnectionChecker networkMonitor;

    /**
     * Held for its ContentResolver, through which the instance methods read and write local rows;
     * the static request builders ignore it and take a Context argument instead.
     */
    private Context context;

    /**
     * Instances built this way have a null context. diff, the list, search, directory-creation
     * and app-detail methods then fail as soon as they reach for the content resolver.
     */
    public FileSystemServiceHelper() {
    }

    /**
     * Keeps exactly the Context object passed in, for as long as this helper lives; no
     * application-context conversion is done here.
     */
    public FileSystemServiceHelper(Context context) {

        this.context = context;
    }

    /**
     * Returns true when the shared checker reports a connection. When offline it returns false
     * and, if a receiver was given, sends result code 2 with the boolean extra
     * com.baidu.netdisk.ERROR_NETWORK set to true; with a null receiver the failure shows only in
     * the return value. Each caller in this class returns on false without starting the service.
     */
    private static boolean checkNetwork(Context context, ResultReceiver receiver) {

        boolean isOn = true;

        // Lazy creation: whichever context reaches this first becomes the checker's context for
        // all later checks.
        if (networkMonitor == null) {
            networkMonitor = new NetWorkConnectionChecker(context);
        }

        if (!networkMonitor.isNetworkAvailable()) {

            if (receiver != null) {
                Bundle bundle = new Bundle();
                // This key, not the result code, is what hasNetworkError looks for.
                bundle.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                receiver.send(2, bundle);
            }

            isOn = false;
        }

        return isOn;
    }

    /**
     * Tests only that the key exists, not its value, so any Bundle holding the network-error key
     * counts as a network failure; checkNetwork only ever stores true there. The bundle must be
     * non-null.
     */
    public static boolean hasNetworkError(Bundle bundle) {
        return bundle.containsKey("com.baidu.netdisk.ERROR_NETWORK");
    }

    /**
     * Queues ACTION_DIFF for the signed-in account. When bduss is empty the method returns without
     * starting the service and without calling the receiver, so a caller waiting on the receiver
     * gets no answer; the same silent return applies to each builder below that tests
     * TextUtils.isEmpty(bduss).
     */
    public static void sendDiff(Context context, ResultReceiver receiver) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        // bduss is read only after the network check, so an offline device gets the network error
        // even when no account is signed in.
        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class).setAction(
                    "com.baidu.netdisk.ACTION_DIFF").putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * Records statistics once the network and bduss checks pass, before the server has answered:
     * delete_files grows by the number of paths and delete_times by one. Example: two calls
     * deleting 3 and 2 paths add 5 to delete_files and 2 to delete_times. A null paths list skips
     * the first count but still bumps delete_times. directory travels as EXTRA_DIRECTORY.
     */
    public static void deleteFiles(Context context, ResultReceiver receiver,
                                   ArrayList<String> paths, String directory) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {
            if (paths != null) {
                // size() counts list entries, so a path listed twice counts twice.
                NetdiskStatisticsLog.addCount("delete_files", paths.size());
            }
            NetdiskStatisticsLog.increaseCount("delete_times");

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_DELETE")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_DIRECTORY", directory)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", paths);
            context.startService(intent);
        }
    }

    /**
     * Passes a null directory, so EXTRA_DIRECTORY is present in the Intent with a null value.
     */
    public static void deleteFilesInRoot(Context context, ResultReceiver receiver,
                                         ArrayList<String> paths) {
        deleteFiles(context, receiver, paths, null);
    }

    /**
     * auto only selects the action string: true sends AUTO_ACTION_CHECK_UPGRADE and false sends
     * ACTION_CHECK_UPGRADE; both carry the same bduss and receiver extras, so a reader can tell a
     * background check from a user one only by the action.
     */
    public static void checkUpgrade(Context context, ResultReceiver receiver, boolean auto) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent i;

            if (auto) {
                i = new Intent(context, FileSystemService.class).setAction(
                        "com.baidu.netdisk.AUTO_ACTION_CHECK_UPGRADE").putExtra(
                        "com.baidu.netdisk.extra.BDUSS", bduss).putExtra(
                        "com.baidu.netdisk.extra.RECEIVER", receiver);
            }
            else {
                i = new Intent(context, FileSystemService.class).setAction(
                        "com.baidu.netdisk.ACTION_CHECK_UPGRADE").putExtra(
                        "com.baidu.netdisk.extra.BDUSS", bduss).putExtra(
                        "com.baidu.netdisk.extra.RECEIVER", receiver);
            }

            context.startService(i);
        }
    }

    /**
     * Sends ACTION_SHARE with EXTRA_SHARE set to 0 and only the paths. shareToReceivers and
     * shareToReceiversByType use the same action with 3 and 2 and add a receiver list and a
     * password, so within this class the three requests differ only in that number and those extra
     * fields.
     */
    public static void shareFiles(Context context, ResultReceiver receiver,
                                  ArrayList<String> paths) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_SHARE")
                    .putExtra("com.baidu.netdisk.EXTRA_SHARE", 0)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", paths)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);
            context.startService(intent);
        }
    }

    /**
     * The recipients list goes under EXTRA_SHARE_RECEIVERS, a different key from the
     * ResultReceiver extra despite the similar name. A null password is still put, so the extra is
     * present with a null value.
     */
    public static void shareToReceivers(Context context, ResultReceiver receiver,
                                        ArrayList<String> paths, ArrayList<String> receivers, String password) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_SHARE")
                    .putExtra("com.baidu.netdisk.EXTRA_SHARE", 3)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", paths)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_SHARE_RECEIVERS", receivers)
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_PASSWORD", password)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * Identical to shareToReceivers except that EXTRA_SHARE is 2 instead of 3.
     */
    public static void shareToReceiversByType(Context context, ResultReceiver receiver,
                                              ArrayList<String> paths, ArrayList<String> receivers, String password) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_SHARE")
                    .putExtra("com.baidu.netdisk.EXTRA_SHARE", 2)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", paths)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_SHARE_RECEIVERS", receivers)
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_PASSWORD", password)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * Queues ACTION_GET_QUOTA for the signed-in account; the receiver travels inside the Intent
     * for the service to answer on, and nothing is returned here.
     */
    public static void getQuota(Context context, ResultReceiver receiver) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_GET_QUOTA")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * Unlike the other builders it does not read AccountUtils: panAuth itself is sent under the
     * bduss extra. The network check runs before the empty test, so an offline device reports the
     * network error even for an empty panAuth, while an empty panAuth on a connected device
     * returns with no callback.
     */
    public static void getAccountThirdInfo(Context context, ResultReceiver receiver, String panAuth) {

        if (!checkNetwork(context, receiver)) {
            return;
        }
        if (TextUtils.isEmpty(panAuth)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_GET_ACCOUNT_THIRD_INFO")
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.extra.BDUSS", panAuth);
        context.startService(intent);
    }

    /**
     * Returns the server's third-party account info, or null after logging a key-store or JSON
     * failure. ClientProtocolException is not caught here; being an IOException it reaches the
     * caller through the throws clause along with any other IOException or RemoteException.
     */
    AccountThirdInfo getAccountThirdInfo2(String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.getAccountThirdInfo();
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return null;
    }

    /**
     * Same gate and payload as getQuota, under ACTION_GET_FREE_QUOTA.
     */
    public static void getFreeQuota(Context context, ResultReceiver receiver) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_GET_FREE_QUOTA")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * The activation flag is checked before the network, so once NetDiskUtils reports the app
     * activated this returns without touching the network or the receiver. The caller supplies
     * bduss and it is not tested for emptiness, so an empty value is forwarded as is.
     */
    public static void sendAppActivate4(Context context, ResultReceiver receiver, String bduss) {
        Logger.debug(TAG, "sendAppActivate()isActivited::" + NetDiskUtils.isActivated());

        if (NetDiskUtils.isActivated()) {
            return;
        }

        boolean isNetworkOn = checkNetwork(context, receiver);

        if (!isNetworkOn) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_SEND_APP_ACTIVATE")
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
        context.startService(intent);
        Logger.debug(TAG, "isActivited::sendAppActivate::startService");
    }

    public static void sendActive2(Context context, ResultReceiver receiver, String type) {
        Logger.debug(TAG, "sendActive::start");
        //已经登录，发送active激活请求
        if (AccountUtils.getInstance().isLoggedIn() && checkNetwork(context, receiver)) {
            String bduss = AccountUtils.getInstance().getBduss();
            if (!TextUtils.isEmpty(bduss)) {
                Logger.debug(TAG, "sendActive::startACTION_SEND_ACTIVE");
                // type travels as ACTIVE_ACTION_TYPE; sendActivePushChannelId below uses that same
                // key for its action type.
                Intent intent = new Intent(context, FileSystemService.class)
                        .setAction("com.baidu.netdisk.ACTION_SEND_ACTIVE")
                        .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                        .putExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE", type)
                        .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
                context.startService(intent);
            }
        }
    }

    /**
     * 发送pushChannelId
     *
     * @param actionType 用户操作类型
     */
    public static void sendActivePushChannelId(Context context, ResultReceiver receiver,
                                               String actionType, String channelId, String baiduUid) {
        // Same login-then-network gate as sendActive2, adding the channel id and the bound uid as
        // extras under its own action, ACTION_SEND_ACTIVE_PUSH.
        Logger.debug(TAG, "sendActivePushChannelId:" + channelId);
        //已经登录，发送pushChannelId
        if (AccountUtils.getInstance().isLoggedIn() && checkNetwork(context, receiver)) {
            String bduss = AccountUtils.getInstance().getBduss();
            if (!TextUtils.isEmpty(bduss)) {
                Logger.debug(TAG, "sendActiveLogout::sendActiveLogout");
                Intent intent = new Intent(context, FileSystemService.class)
                        .setAction("com.baidu.netdisk.ACTION_SEND_ACTIVE_PUSH")
                        .putExtra("com.baidu.netdisk.extra.EXTRA_ACTIVE_CHANNEL_ID", channelId)
                        .putExtra("com.baidu.netdisk.extra.EXTRA_ACTIVE_BIND_UID", baiduUid)
                        .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                        .putExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE", actionType)
                        .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
                context.startService(intent);
            }
        }
    }

    /**
     * Two lists travel separately: the source paths under EXTRA_PATH and destFilePath under
     * EXTRA_FILE_NAME, with destDir as EXTRA_DEST and the current directory as EXTRA_DIRECTORY.
     */
    public static void moveFiles(Context context, ResultReceiver receiver,
                                 ArrayList<String> paths, ArrayList<String> destFilePath,
                                 String destDir, String directory) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_MOVE")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_DIRECTORY", directory)
                    .putExtra("com.baidu.netdisk.EXTRA_DEST", destDir)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", paths)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_FILE_NAME", destFilePath);
            context.startService(intent);
        }
    }

    /**
     * Reuses the list keys for single strings: the old name goes under EXTRA_PATH and the new one
     * under EXTRA_FILE_NAME as plain String extras, not the lists moveFiles stores under the same
     * keys, so a reader of this action must use getStringExtra.
     */
    public static void renameFile(Context context, ResultReceiver receiver, String oldFileName,
                                  String newFileName, String directory) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_RENAME")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_DIRECTORY", directory)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.EXTRA_PATH", oldFileName)
                    .putExtra("com.baidu.netdisk.EXTRA_FILE_NAME", newFileName);
            context.startService(intent);
        }
    }

    /**
     * id is sent as an int EXTRA_ID; a reader must fetch it with getIntExtra and a default, since
     * an absent int extra cannot be null.
     */
    public static void getStrengthenAppDetail(Context context, ResultReceiver receiver, int id) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_GET_STRENGTHEN_APP_DETAIL")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_ID", id)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * Fire-and-forget: each checked failure, IOException and RemoteException included, is caught
     * and logged, so callers learn nothing about whether the server accepted the request.
     * channelId and baiduUid are passed through even when null.
     */
    void sendActive3(String bduss, String type, String channelId, String baiduUid) {

        try {
            FileSystemApi api = new FileSystemApi(bduss);
            api.sendActive(type, channelId, baiduUid);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (IOException e) {
            Logger.error(TAG, "", e);
        }
        catch (RemoteException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
    }

    /**
     * The keyword travels under EXTRA_FILE_NAME, the key other builders use for directory or file
     * names, so the action decides how the value is read.
     */
    public static void searchFiles(Context context, ResultReceiver receiver, String keyword) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_SEARCH")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_FILE_NAME", keyword)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * isNotForceRefresh is sent unchanged as EXTRA_IS_NOT_FORCE_REFRESH, so true means a
     * non-forced load and false a forced one. The directory path rides under EXTRA_FILE_NAME, not
     * EXTRA_DIRECTORY.
     */
    public static void getDirectoryFileList(Context context, ResultReceiver receiver,
                                             String directory, boolean isNotForceRefresh) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_IS_NOT_FORCE_REFRESH", isNotForceRefresh)
                    .putExtra("com.baidu.netdisk.EXTRA_FILE_NAME", directory)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * category is an int extra; no range check is made here.
     */
    public static void getCategoryFileList(Context context, ResultReceiver receiver,
                                            int category) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_GET_CATEGORY_FILE_LIST")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_CATEGORY", category)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * dirName goes under EXTRA_PATH and the parent under EXTRA_DIRECTORY. isNoName is stored under
     * EXTRA_IS_NORE_NAME, the same key createDirCheckExists uses, so a change to one key must be
     * made in both builders.
     */
    public static void createDirectory(Context context, ResultReceiver receiver, String dirName,
                                        boolean isNoName, String directory) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_CREATE_DIRECTORY")
                    .putExtra("com.baidu.netdisk.EXTRA_DIRECTORY", directory)
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_PATH", dirName)
                    .putExtra("com.baidu.netdisk.EXTRA_IS_NORE_NAME", isNoName)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * Takes one full path instead of a name plus parent, adds isInsertDb as EXTRA_IS_INSERT_DB,
     * and has its own action; otherwise it follows createDirectory.
     */
    public static void createDirCheckExists(Context context, ResultReceiver receiver,
                                             String path, boolean isNoName, boolean isInsertDb) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_CREATE_DIR_CHECK_EXISTS")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_PATH", path)
                    .putExtra("com.baidu.netdisk.EXTRA_IS_INSERT_DB", isInsertDb)
                    .putExtra("com.baidu.netdisk.EXTRA_IS_NORE_NAME", isNoName)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);

            context.startService(intent);
        }
    }

    /**
     * bduss is read before the check. The single dlink is sent as a one-element list, the same
     * extra type getFileMeta sends.
     */
    public static void getVideoFileMeta(Context context, ResultReceiver receiver, String dlink) {
        ArrayList<String> path = new ArrayList<String>(1);
        path.add(dlink);
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, bduss)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_GET_VIDEO_FILEMETA")
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", path)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
        context.startService(intent);
    }

    /**
     * The list is passed as given; a null list becomes a null EXTRA_PATH extra rather than
     * stopping the request.
     */
    public static void getFileMeta(Context context, ResultReceiver receiver,
                                    ArrayList<String> path) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_GET_FILEMETA")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", path)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
            context.startService(intent);
        }
    }

    /**
     * Only builds the Intent: nothing is started and no network or login check happens. The extras
     * of installResource.second are merged last, so any key in that Bundle that matches an earlier
     * one, such as the SIZE key, replaces the value set here. installResource must be non-null;
     * its first value becomes the from extra and uri the Intent data.
     */
    public static Intent buildRetryInstallIntent(Context context, Uri uri, Pair<Integer, Bundle> installResource, long retryDelaySize) {
        String bduss = AccountUtils.getInstance().getBduss();

        return new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_RETRY_INSTALL_VIDEO_PLUGIN")
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .setData(uri)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.from", installResource.first)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.SIZE", retryDelaySize)
                .putExtras(installResource.second);
    }

    /**
     * The share is named by uk and shareId, and quickResultType rides under EXTRA_PRIVAETE_KEY.
     * transferFilesToPath sends the same ACTION_FILE_TRANSFER without that key.
     */
    public static void transferFiles(Context context, ResultReceiver receiver,
                                     ArrayList<String> path, String desDirectory,
                                     String uk, String shareId, String quickResultType, boolean isInsertDb) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_FILE_TRANSFER")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_UK", uk)
                    .putExtra("com.baidu.netdisk.EXTRA_SHARE_ID", shareId)
                    .putExtra("com.baidu.netdisk.EXTRA_DEST", desDirectory)
                    .putExtra("com.baidu.netdisk.EXTRA_PRIVAETE_KEY", quickResultType)
                    .putExtra("com.baidu.netdisk.EXTRA_IS_NEED_INSERT_DB", isInsertDb)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", path);
            context.startService(intent);
        }
    }

    /**
     * Omits EXTRA_PRIVAETE_KEY, so a reader of that extra gets null for this request; every other
     * extra matches transferFiles.
     */
    public static void transferFilesToPath(Context context, ResultReceiver receiver,
                                           ArrayList<String> path, String desDirectory,
                                           String uk,
                                           String shareId,
                                           boolean isInsertDb
    ) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_FILE_TRANSFER")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.EXTRA_UK", uk)
                    .putExtra("com.baidu.netdisk.EXTRA_SHARE_ID", shareId)
                    .putExtra("com.baidu.netdisk.EXTRA_DEST", desDirectory)
                    .putExtra("com.baidu.netdisk.EXTRA_IS_NEED_INSERT_DB", isInsertDb)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", path);
            context.startService(intent);
        }
    }

    /**
     * Unlike most builders it does not test bduss for emptiness, so the service is started with
     * whatever getBduss returned. EXTRA_IS_PREVIEW is 1 here and 0 in getShareListPreviewOff,
     * which shares ACTION_GET_SHARE_LIST; that flag and EXTRA_PRIVAETE_KEY are what separate the
     * two requests.
     */
    public static void getShareList(Context context, ResultReceiver receiver,
                                     String directory, String uK, String shareId, String quickResultType) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_GET_SHARE_LIST")
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.EXTRA_UK", uK)
                .putExtra("com.baidu.netdisk.EXTRA_SHARE_ID", shareId)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.EXTRA_PRIVAETE_KEY", quickResultType)
                .putExtra("com.baidu.netdisk.EXTRA_IS_PREVIEW", 1).putExtra(
                        "com.baidu.netdisk.EXTRA_DIRECTORY", directory);

        context.startService(intent);
    }

    /**
     * Same as getShareList, with the file share id added and a different action.
     */
    public static void getShareListByRootAndFsid(Context context, ResultReceiver receiver,
                                                 String directory,
                                                 String uk,
                                                 String shareId,
                                                 String fileShareId,
                                                 String quickResultType
    ) {

        // Network is the only gate here too; an empty bduss still starts the service.
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID")
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.EXTRA_UK", uk)
                .putExtra("com.baidu.netdisk.EXTRA_SHARE_ID", shareId)
                .putExtra("com.baidu.netdisk.EXTRA_FILE_SHARE_ID", fileShareId)
                .putExtra("com.baidu.netdisk.EXTRA_PRIVAETE_KEY", quickResultType)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.EXTRA_IS_PREVIEW", 1).putExtra(
                        "com.baidu.netdisk.EXTRA_DIRECTORY", directory);

        context.startService(intent);
    }

    /**
     * The path goes under EXTRA_DIRECTORY like the directory in getShareList, but EXTRA_IS_PREVIEW
     * is 0 and no EXTRA_PRIVAETE_KEY is added.
     */
    public static void getShareListPreviewOff(Context context, ResultReceiver receiver,
                                              String path, String uK, String shareId) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_GET_SHARE_LIST")
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.EXTRA_UK", uK)
                .putExtra("com.baidu.netdisk.EXTRA_SHARE_ID", shareId)
                .putExtra("com.baidu.netdisk.EXTRA_IS_PREVIEW", 0)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss).putExtra(
                        "com.baidu.netdisk.EXTRA_DIRECTORY", path);
        context.startService(intent);
    }

    //增加离线任务
    public static void addRestTask(Context context, ResultReceiver receiver, RestTaskInfo restTaskInfo) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            // restTaskInfo is stored as one object extra; addYunboTask2 later reuses this same
            // EXTRA_REST_TASK_INFO key for a different type.
            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_ADD_REST_TASK")
                    .putExtra("com.baidu.netdisk.EXTRA_REST_TASK_INFO", restTaskInfo)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);
            context.startService(intent);
        }
    }

    //查询离线任务
    public static void queryRestTasks(Context context, ResultReceiver receiver, ArrayList<String> taskIds) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            // The ids go as a string list; queryRestTasksProgress sends the identical payload
            // under its own action.
            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_QUERY_REST_TASKS")
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_REST_TASK_IDS", taskIds)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);
            context.startService(intent);
        }
    }

    //查询离线任务进度
    public static void queryRestTasksProgress(Context context, ResultReceiver receiver, ArrayList<String> taskIds) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            // Same payload as queryRestTasks; only the action differs.
            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_QUERY_REST_TASKS_PROGRESS")
                    .putStringArrayListExtra("com.baidu.netdisk.EXTRA_REST_TASK_IDS", taskIds)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);
            context.startService(intent);
        }
    }

    /**
     * Fetches the metas of the finished offline tasks among infoes and saves them locally
     * (ACTION_GET_FILE_META_INSERT_DB); code 1 when done.
     */
    public static void queryRestTaskProgress(Context context, ResultReceiver receiver,
                                             ArrayList<RestTaskProgressInfo> infoes) {
        // Takes parsed progress infos rather than ids, unlike queryRestTasksProgress, and uses
        // checkLoginAndNetwork, so an empty bduss returns with no callback while an offline device
        // still gets the network error.
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, bduss)) {
            return;
        }
        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_GET_FILE_META_INSERT_DB")
                .putParcelableArrayListExtra("com.baidu.netdisk.EXTRA_REST_TASK_PROGRESS_INFOES", infoes)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);
        context.startService(intent);
    }

    //取消离线下载任务
    public static void cancelRestTask(Context context, ResultReceiver receiver, String taskId) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {

            // The single id goes under EXTRA_REST_TASK_ID, the same key getRestTaskId reads from
            // result bundles.
            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_CANCEL_REST_TASK")
                    .putExtra("com.baidu.netdisk.EXTRA_REST_TASK_ID", taskId)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);
            context.startService(intent);
        }
    }

    /**
     * Network is the only gate; bduss is forwarded without an emptiness test, and no directory
     * extra is added, unlike getShareList.
     */
    public static void getShareListByRoot(Context context, ResultReceiver receiver, String uK,
                                          String shareId) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_GET_SHARE_LIST_BY_ROOT")
                .putExtra("com.baidu.netdisk.EXTRA_UK", uK)
                .putExtra("com.baidu.netdisk.EXTRA_SHARE_ID", shareId)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);

        context.startService(intent);
    }

    /**
     * The five unzip entry points map onto startUnzip as auth type, subPath, isReturnBean: unzip
     * 0, subPath, false; unzipWithShareId 1, subPath, false; unzipFromRoot 1, "/", true;
     * unzipFromRootAuthType 2, "/", true; unzipWithAuthType 2, subPath, false. This one also
     * passes null for shareId and uk.
     */
    public static void unzip(Context context, ResultReceiver receiver, String path, String subPath) {

        startUnzip(context, receiver, path, subPath,
                0,
                null, null, false);
    }

    public static void unzipWithShareId(Context context, ResultReceiver receiver, String path,
                                        String subPath, String shareId, String uk) {

        startUnzip(context, receiver, path, subPath,
                1,
                shareId, uk, false);
    }

    /**
     * Fixes subPath to "/" and asks for the result bean.
     */
    public static void unzipFromRoot(Context context, ResultReceiver receiver, String path, String shareId, String uk) {
        startUnzip(context, receiver, path, "/",
                1,
                shareId, uk, true);
    }

    public static void unzipFromRootAuthType(Context context, ResultReceiver receiver, String path,
                                              String shareId, String uk) {
        startUnzip(context, receiver, path, "/",
                2,
                shareId, uk, true);
    }

    public static void unzipWithAuthType(Context context, ResultReceiver receiver, String path,
                                          String subPath, String shareId, String uk) {

        startUnzip(context, receiver, path, subPath,
                2,
                shareId, uk, false);
    }

    /**
     * Login and network are checked with checkLoginAndNetwork, so an empty bduss returns without
     * notifying the receiver. Null shareId and uk from unzip are put into the Intent as null
     * String extras, and authType is always written, so a reader never sees it absent.
     */
    private static void startUnzip(Context context, ResultReceiver receiver, String path,
                                   String subPath, int authType, String shareId,
                                   String uk, boolean isReturnBean) {

        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, bduss)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_UNZIP")
                .putExtra("com.baidu.netdisk.EXTRA_PATH", path)
                .putExtra("com.baidu.netdisk.EXTRA_SUBPATH", subPath)
                .putExtra("com.baidu.netdisk.EXTRA_AUTH_TYPE", authType)
                .putExtra("com.baidu.netdisk.EXTRA_UK", uk)
                .putExtra("com.baidu.netdisk.EXTRA_IS_RETURN_BEAN", isReturnBean)
                .putExtra("com.baidu.netdisk.EXTRA_SHARE_ID", shareId)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);

        context.startService(intent);
    }

    /**
     * Reuses the ACTION_UNZIP string but goes through LocalBroadcastManager, so only receivers
     * registered there in this process get it; it does not start FileSystemService.
     */
    public static void sendUnzipBroadcast(Context context) {

        // Create an Intent with the unzip action
        Intent intent = new Intent("com.baidu.netdisk.ACTION_UNZIP");
        // Send the broadcast with LocalBroadcastManager
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * equals is called on the constant, so a null action yields false instead of throwing.
     */
    public static boolean isDeleteAction(String action) {
        return "com.baidu.netdisk.ACTION_DELETE".equals(action);
    }

    /**
     * Same null handling as isDeleteAction.
     */
    public static boolean isDirectoryListAction(String action) {
        return "com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST".equals(action);
    }

    /**
     * Asks the server to create dstPath if absent, passing the current time in seconds twice and
     * an empty block list. A null operation list returns null. With insertDb the batch is applied
     * and the id comes from the first result URI, or null when no results came back; without it
     * dstPath is returned unchanged and no row is written. Key-store, protocol, JSON and batch
     * failures give null; other IOExceptions and RemoteException propagate.
     */
    String createDirectoryIfAbsent(String dstPath, boolean isNoName, String bduss, boolean insertDb) throws IOException, RemoteException {
        // Integer division truncates: 1,999 ms gives 1 second, so two calls within the same second
        // pass the same value.
        long localCtime = System.currentTimeMillis() / 1000;

        List<String> blockList = Collections.emptyList();
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            ArrayList<ContentProviderOperation> operations = api.createDirCheckExists(dstPath, localCtime,
                    localCtime, blockList, isNoName);
            if (operations == null) {
                return null;
            }

            // The resolver is fetched before the insertDb branch, so the context must be set even
            // when insertDb is false.
            ContentResolver resolver = context.getContentResolver();
            if (insertDb) {
                ContentProviderResult[] result = resolver.applyBatch(FileSystemContract.authority, operations);

                if (result.length == 0) {
                    return null;
                }

                // Only the first result is used; FileUriBuilder turns its URI into the file id
                // that is returned.
                Uri uri = result[0].uri;
                Logger.debug(TAG, "createDirectory result " + uri);
                String id = FileUriBuilder.getFileId(uri);

                return id;
            } else {
                return dstPath;
            }
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        catch (android.os.RemoteException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        catch (OperationApplicationException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Needs both a non-empty bduss and a non-empty uid from AccountUtils; missing either returns
     * silently after the network check. taskType is the fixed number chosen by the four public
     * wrappers below.
     */
    private static void createTask(Context context, ResultReceiver receiver, int taskType) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();

        if (!TextUtils.isEmpty(bduss)) {
            String uid = AccountUtils.getInstance().getUid();

            if (!TextUtils.isEmpty(uid)) {
                Intent intent = new Intent(context, FileSystemService.class)
                        .setAction("com.baidu.netdisk.ACTION_CREATE_TASK")
                        .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                        .putExtra("com.baidu.netdisk.EXTRA_UID", uid)
                        .putExtra("com.baidu.netdisk.EXTRA_TASK_TYPE", taskType)
                        .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
                context.startService(intent);
            }
        }
    }

    /**
     * Config value table for key ACTION_CREATE_TASK7: 1 means neither this nor
     * createTaskSevenIfDisabled runs; -1 means both run; 0, which is also the default when the key
     * is unset, or any other value runs only this one.
     */
    public static void createTaskSevenIfNotEnabled(Context context, ResultReceiver receiver) {
        int action = SafeConfigFacade.getIntOrDefault("com.baidu.netdisk.ACTION_CREATE_TASK7", 0);

        if (1 != action) {
            createTask(context, receiver, 7);
        }
    }

    /**
     * Same rule as createTaskSevenIfNotEnabled, for task 9 and its own config key: only a stored 1
     * skips it.
     */
    public static void createTaskNineIfNotEnabled(Context context, ResultReceiver receiver) {
        int action = SafeConfigFacade.getIntOrDefault("com.baidu.netdisk.ACTION_CREATE_TASK9", 0);

        if (1 != action) {
            createTask(context, receiver, 9);
        }
    }

    /**
     * Fires only on an exact -1; the default 0 does not match, so an unset key never triggers it.
     */
    public static void createTaskSevenIfDisabled(Context context, ResultReceiver receiver) {
        int action = SafeConfigFacade.getIntOrDefault("com.baidu.netdisk.ACTION_CREATE_TASK7", 0);

        if (-1 == action) {
            createTask(context, receiver, 7);
        }
    }

    /**
     * Same exact -1 rule as createTaskSevenIfDisabled, for task 9.
     */
    public static void createTaskNineIfDisabled(Context context, ResultReceiver receiver) {
        int action = SafeConfigFacade.getIntOrDefault("com.baidu.netdisk.ACTION_CREATE_TASK9", 0);

        if (-1 == action) {
            createTask(context, receiver, 9);
        }
    }

    /**
     * bduss is read before checkLoginAndNetwork so the same value that passed the check is the one
     * put into the Intent.
     */
    public static void updateHotResourceList(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, bduss)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_UPDATE_HOT_RESOURCE_LIST")
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);

        context.startService(intent);
    }

    /**
     * The category goes under EXTRA_RESOURCE_CATEGORY, not the EXTRA_CATEGORY key
     * getCategoryFileList uses.
     */
    public static void updateCategoryResourceList(Context context, ResultReceiver receiver,
                                                  int category) {

        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, bduss)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_UPDATE_CATEGORY_RESOURCE_LIST")
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.EXTRA_RESOURCE_CATEGORY", category);

        context.startService(intent);
    }

    public static void getStrengthenAppList(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, bduss)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_GET_STRENGTHEN_APP_LIST")
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);

        context.startService(intent);
    }

    public static void getLocateUpload(Context context, ResultReceiver receiver) {

        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, bduss)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_GET_LOCATE_UPLOAD")
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);

        context.startService(intent);
    }

    /**
     * limit, asc and status are sent as three int extras without range checks;
     * listTaskRestProgress2 takes the same three values plus offset and total.
     */
    public static void listRestTasks(Context context, ResultReceiver receiver, int limit, int asc, int status) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, bduss)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_LIST_REST_TASK")
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.EXTRA_LIST_REST_TASK_LIMIT", limit)
                .putExtra("com.baidu.netdisk.EXTRA_LIST_REST_TASK_ASC", asc)
                .putExtra("com.baidu.netdisk.EXTRA_LIST_REST_TASK_STATUS", status);

        context.startService(intent);
    }

    /**
     * All ids travel in one request; deleteRestTask on the instance side handles one id per call.
     */
    public static void deleteRestTasks(Context context, ResultReceiver receiver, ArrayList<String> taskIds) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, bduss)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_DELETE_REST_TASK")
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.EXTRA_REST_TASK_IDS", taskIds);

        context.startService(intent);
    }

    /**
     * The action string has no package prefix, unlike the others, so matching code must use that
     * exact text. bduss is read inline with no emptiness test.
     */
    public static void getDownloadTaskAfterInstall(Context context, ResultReceiver receiver) {
        if (!checkNetwork(context, receiver)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("ACTION_GET_DOWNLOAD_TASK_AFTER_INSTALL")
                .putExtra("com.baidu.netdisk.extra.BDUSS", AccountUtils.getInstance().getBduss())
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);

        context.startService(intent);
    }

    /**
     * Forwards the six short-link parameters unchanged and, like getShareList, starts the service
     * without requiring a non-empty bduss.
     */
    public static void getShortUrlInfo(Context context, ResultReceiver receiver, String url, int shortType,
                                        String shortDir, int shortPage, int shortRoot, String shortFid) {

        if (!checkNetwork(context, receiver)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_SHORT_URL_INFO")
                .putExtra("com.baidu.netdisk.extra.BDUSS", AccountUtils.getInstance().getBduss())
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SHORT_URL", url)
                .putExtra("com.baidu.netdisk.EXTRA_SHORT_TYPE", shortType)
                .putExtra("com.baidu.netdisk.EXTRA_SHORT_DIR", shortDir)
                .putExtra("com.baidu.netdisk.EXTRA_SHORT_PAGE", shortPage)
                .putExtra("com.baidu.netdisk.EXTRA_SHORT_ROOT", shortRoot)
                .putExtra("com.baidu.netdisk.EXTRA_SHORT_FID", shortFid);
        context.startService(intent);
    }

    public static void getShortUrlInfoByUrl(Context context, ResultReceiver receiver, String url) {
        // Fixed values for a plain lookup: type 0, empty dir, page 1, root 1 and empty fid.
        getShortUrlInfo(context, receiver, url, 0, "", 1, 1, "");
    }

    public static void receive360GQuota(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, bduss)) {
            return;
        }

        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_RECEIVE_360G_QUOTA_ACTIVITY")
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
        context.startService(intent);
    }

    /**
     * The login and network gate runs first, so an offline device reports the network error even
     * when the flag below is already set. With a stored true for
     * IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS the receiver gets code 1 with Bundle.EMPTY
     * right away and no service starts; otherwise ACTION_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE is
     * queued.
     */
    public static void presentOfflineDownloadPrivilege(Context context, ResultReceiver receiver) {
        String userId = AccountUtils.getInstance().getBduss();
        if (!checkLoginAndNetwork(context, receiver, userId)) {
            return;
        }

        boolean isSuccess = SafeConfigFacade.getBoolean("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS");

        if (isSuccess) {
            if (receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
        } else {
            Intent intent = new Intent(context, FileSystemService.class)
                    .setAction("com.baidu.netdisk.ACTION_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE")
                    .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.extra.BDUSS", userId);
            context.startService(intent);
        }
    }

    /**
     * Only the network is checked; the Intent is started even when bduss is empty.
     */
    public static void updateCfgConfig(Context context, ResultReceiver receiver) {

        if (!checkNetwork(context, receiver)) {
            return;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        //获取cfgConfig
        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_UPDATE_CFGCONFIG")
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
        context.startService(intent);
    }
    //增加云播离线任务
    public static void addYunboTask2(Context context, ResultReceiver receiver,YunboTaskInfo restTaskInfo) {
        // Uses checkLoginAndNetwork, so an empty bduss ends here without a callback.
        String bduss = AccountUtils.getInstance().getBduss();
        if(!checkLoginAndNetwork(context, receiver, bduss)){
            return;
        }
        // The yunbo task info goes under the same key addRestTask uses for its task info.
        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_ADD_YUNBO_TASK")
                .putExtra("com.baidu.netdisk.EXTRA_REST_TASK_INFO", restTaskInfo)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);
        context.startService(intent);
    }

    /**
     * length is stored under EXTRA_TYPE, not under a length key; getSInfoDefault passes 2.
     */
    private static void getSInfo(Context context, ResultReceiver receiver, String path, int length) {
        String bduss = AccountUtils.getInstance().getBduss();
        if(!checkLoginAndNetwork(context,receiver, bduss)){
            return;
        }
        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.ACTION_GET_SINFO")
                .putExtra("com.baidu.netdisk.EXTRA_PATH", path)
                .putExtra("com.baidu.netdisk.EXTRA_TYPE", length)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver);
        context.startService(intent);
    }

    public static void getSInfoDefault(Context context, ResultReceiver receiver, String path) {
        getSInfo(context, receiver, path, 2);
    }

    /**
     * The action carries a personalpage prefix instead of the plain one most builders share, so
     * the reader must match that full string.
     */
    public static void getAccountIsVip(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        if(!checkLoginAndNetwork(context,receiver,bduss)){
            return;
        }
        Intent intent = new Intent(context, FileSystemService.class)
                .setAction("com.baidu.netdisk.personalpage.ACTION_GET_ACCOUNT_IS_VIP")
                .putExtra("com.baidu.netdisk.extra.RECEIVER", receiver)
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
        context.startService(intent);
    }

    /**
     * Network first, then bduss: offline returns false after sending the network error, while an
     * empty bduss returns false with no callback at all. Example: offline with no account gives
     * one network-error callback; online with no account gives none.
     */
    private static boolean checkLoginAndNetwork(Context context, ResultReceiver receiver, String bduss) {
        if (!checkNetwork(context, receiver)) {
            return false;
        }
        if (TextUtils.isEmpty(bduss)) {
            return false;
        }
        return true;
    }

    /**
     * Pulls one batch of changes after cursor into the database through the resolver. Returns -1
     * when bduss differs from the signed-in account's or a caught exception occurs, 1 once the
     * server reports no more data, and 0 when more remains after the new cursor. bduss must be
     * non-null because equals is called on it.
     */
    int diff(String cursor, String bduss) throws IOException, RemoteException {
        // Checked before any network work, so a request carrying a bduss that differs from the
        // current account's never reaches the server or the database.
        if (!bduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger.debug(TAG, "action cancel");
            return -1;
        }

        try {
            FileSystemApi api = new FileSystemApi(bduss);
            // The API applies changes through the resolver and returns the next cursor with a
            // has-more flag, as the log below prints.
            Pair<String, Boolean> result = api.diff(context.getContentResolver(), cursor);

            // The new cursor is saved before the flag is checked, so it is stored for both 0 and 1
            // results.
            SafeConfigFacade.setString("diff_cursor", result.first);
            SafeConfigFacade.reset();

            Logger.debug(TAG, "cursor,hasMore:" + result.first + "," + result.second);
            if(!result.second){
                // diff_result is written only when nothing more remains; a 0 result leaves it
                // untouched.
                SafeConfigFacade.setBoolean("diff_result", true);
                SafeConfigFacade.reset();
                return 1;
            }
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
            return -1;
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
            return -1;
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
            return -1;
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
            return -1;
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
            return -1;
        }

        catch (JSONException e) {
            Logger.error(TAG, "", e);
            return -1;
        }

        // Reached when has-more is true: the cursor is already saved and diff_result is unchanged.
        return 0;
    }

    /**
     * Returns the list from api.delete as it came back, held in fails; null after a caught
     * key-store, protocol or JSON failure, in which case the caller cannot tell which paths were
     * removed. Other IOExceptions and RemoteException propagate.
     */
    List<String> deleteFilesRemote(List<String> paths, String bduss) throws IOException, RemoteException {

        List<String> fails = null;
        try {
            FileSystemApi api = new FileSystemApi(bduss);

            fails = api.delete(paths);

        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }

        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return fails;
    }

    /**
     * Passes type, share ids and password straight to the API and returns its pair. Null means a
     * caught failure; here the caught IOException subtypes are ClientProtocolException and
     * UnsupportedEncodingException, while any other IOException propagates.
     */
    Pair<String, Boolean> shareFilesRemote(List<String> pathList, int type,List<String> shareids,String password,
                                            String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.share(pathList, type, shareids, password);
        }catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return null;
    }

    /**
     * Returns the API's quota, or null after a caught key-store, protocol or JSON failure.
     */
    Quota getQuota2(String bduss) throws IOException, RemoteException {

        try {
            FileSystemApi api = new FileSystemApi(bduss);

            return api.getQuota();
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return null;
    }

    /**
     * false from the API and false from a caught failure look the same to the caller.
     */
    boolean sendAppActivate3(String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.sendAppActivate();
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return false;
    }

    /**
     * Always passes 0 to the API; the result stays null after a caught failure.
     */
    Collection<CategoryInfo> getCategoryInfo2(String bduss) throws IOException, RemoteException {
        Collection<CategoryInfo> categoryInfo = null;
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            categoryInfo = api.getCategoryInfo(0);
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return categoryInfo;
    }

    /**
     * Loads a page of the directory listing into the database through the resolver and hands
     * listener to the API. The result starts at -1 and stays so after a caught failure, so -1 is
     * ambiguous if the API itself returns -1. The context must be set.
     */
    int getDirectoryFileListRemote(
            String path, int currentPage, int currentLoadFileCount,
            String directory, boolean isNotForceRefresh, boolean isFileList,
            String bduss, IApiResultParseable<Integer> listener) throws IOException, RemoteException {


        int pager = -1;
        try{
            FileSystemApi api = new FileSystemApi(bduss);
            pager = api.getDirectoryFileList(context.getContentResolver(), path,
                    currentPage, currentLoadFileCount, directory, isNotForceRefresh, isFileList, listener);
        }catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return pager;
    }

    /**
     * Same shape as getDirectoryFileListRemote for a category, passing total through; -1 after a
     * caught failure.
     */
    int getCategoryFileListRemote(
            int category, int currentPage, int currentLoadFileCount,
            String directory, boolean isListMode, boolean isFileList,
            int total, String bduss) throws IOException, RemoteException {


        int pager = -1;

        try {
            FileSystemApi api = new FileSystemApi(bduss);
            pager = api.getCategoryFileList(context.getContentResolver(), category,
                    currentPage, currentLoadFileCount, directory, isListMode, isFileList, total);
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return pager;
    }

    /**
     * Replaces local search rows: the operation from buildDeleteAllOperation is put first, then
     * the server's operations, and all are applied in one batch. Example: 5 hits give a batch of 6
     * and a return of 5; 0 hits still apply the first operation and return 0. -1 means a caught
     * failure; if it came before applyBatch, nothing was written.
     */
    int searchRemote(String path, String parent, boolean isOnce, String bduss) throws IOException, RemoteException {

        int pager = -1;

        try {
            FileSystemApi api = new FileSystemApi(bduss);
            ArrayList<ContentProviderOperation> operations =
                    api.search(path, parent, isOnce);
            ArrayList<ContentProviderOperation> list =
                    new ArrayList<ContentProviderOperation>(
                            operations.size() + 1
                    );

            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            // Placed first so it runs before the server's operations within the same batch.
            list.add(helper.buildDeleteAllOperation());
            list.addAll(operations);
            ContentResolver resolver = context.getContentResolver();
            resolver.applyBatch(FileSystemContract.authority, list);
            // Counts only the server's operations, not the leading one.
            pager = operations.size();
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        catch (android.os.RemoteException e) {
            Logger.error(TAG, "", e);
        }
        catch (OperationApplicationException e) {
            Logger.error(TAG, "", e);
        }

        return pager;
    }

    /**
     * Applies the server's operations for the given version and returns how many there were; -1
     * after a caught failure, which here also covers ParseException, UnsupportedEncodingException
     * and UnsupportedOperationException.
     */
    int getStrengthenAppListRemote(String version, String bduss) throws IOException, RemoteException {

        int pager = -1;
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            ArrayList<ContentProviderOperation> operations =
                    api.getStrengthenAppList(version);

            ContentResolver resolver = context.getContentResolver();
            resolver.applyBatch(FileSystemContract.authority, operations);
            pager = operations.size();
        }
        catch (OperationApplicationException e) {
            Logger.error(TAG, "", e);
        } catch (android.os.RemoteException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        } catch (ParseException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return pager;
    }

    /**
     * Unlike createDirectoryIfAbsent there is no existence check and no insertDb switch: the
     * operations are always applied and the id from the first result URI is returned, or null when
     * the batch gave no results or a caught failure occurred.
     */
    String createDirectoryForResult(String dstPath, boolean isNoName, String bduss) throws IOException, RemoteException {

        long localCtime = System.currentTimeMillis() / 1000;

        List<String> blockList = Collections.emptyList();
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            ArrayList<ContentProviderOperation> operations =
                    api.createDirectory(dstPath, localCtime,
                            localCtime, blockList, isNoName);
            ContentResolver resolver = context.getContentResolver();
            ContentProviderResult[] result = resolver.applyBatch(
                    FileSystemContract.authority, operations
            );

            if (result.length == 0) {
                return null;
            }

            Uri uri = result[0].uri;
            Logger.debug(TAG, "createDirectory result " + uri);
            String id = FileUriBuilder.getFileId(uri);

            return id;
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        catch (android.os.RemoteException e) {
            Logger.error(TAG, "", e);
        }
        catch (OperationApplicationException e) {
            Logger.error(TAG, "", e);
        }
        return null;
    }

    /**
     * Asks the API to fetch url into outputPath, passing handler along, and returns the API's
     * result. An empty url returns null with no request. Each checked exception, IOException and
     * RemoteException included, is caught and logged, so null is the only failure signal and
     * nothing is declared as thrown.
     */
    public String getAppApk(String url, String outputPath, String bduss, Handler handler) {
        String apkFile = null;

        if (!TextUtils.isEmpty(url)) {
            try {
                FileSystemApi api = new FileSystemApi(bduss);
                apkFile = api.getAppApk(url,
                        outputPath, handler);
            } catch (KeyManagementException e) {
                Logger.error(TAG, "", e);
            } catch (UnrecoverableKeyException e) {
                Logger.error(TAG, "", e);
            } catch (NoSuchAlgorithmException e) {
                Logger.error(TAG, "", e);
            } catch (KeyStoreException e) {
                Logger.error(TAG, "", e);
            } catch (ClientProtocolException e) {
                Logger.error(TAG, "", e);
            } catch (ParseException e) {
                Logger.error(TAG, "", e);
            } catch (UnsupportedOperationException e) {
                Logger.error(TAG, "", e);
            } catch (IOException e) {
                Logger.error(TAG, "", e);
            }

            catch (JSONException e) {
                Logger.error(TAG, "", e);
            }
            catch (RemoteException e) {
                Logger.error(TAG, "", e);
            }

        }
        return apkFile;
    }

    /**
     * Same contract as getAppApk.
     */
    public String getVideoPluginSoFile(String url, String outputPath, Handler handler, final String bduss) {
        String soFile = null;

        if (!TextUtils.isEmpty(url)) {
            try {
                FileSystemApi fileSystemApi = new FileSystemApi(bduss);
                soFile = fileSystemApi.getVideoPluginSoFile(url, outputPath, handler);

            } catch (KeyManagementException e) {
                Logger.error(TAG, "", e);
            } catch (UnrecoverableKeyException e) {
                Logger.error(TAG, "", e);
            } catch (NoSuchAlgorithmException e) {
                Logger.error(TAG, "", e);
            } catch (KeyStoreException e) {
                Logger.error(TAG, "", e);
            } catch (ClientProtocolException e) {
                Logger.error(TAG, "", e);
            } catch (ParseException e) {
                Logger.error(TAG, "", e);
            } catch (UnsupportedOperationException e) {
                Logger.error(TAG, "", e);
            } catch (IOException e) {
                Logger.error(TAG, "", e);
            }

            catch (JSONException e) {
                Logger.error(TAG, "", e);
            }
            catch (RemoteException e) {
                Logger.error(TAG, "", e);
            }

        }
        return soFile;
    }

    /**
     * Returns the API's pair for the given dlinks, or null after a caught key-store, protocol or
     * JSON failure.
     */
    Pair<ArrayList<String>, ArrayList<Integer>> getVideoFileMetaRemote(List<String> dlinks, String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.getVideoFileMeta(dlinks);
        }catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return null;
    }

    /**
     * Returns the API's meta response, or null after a caught failure; other IOExceptions and
     * RemoteException propagate.
     */
    public GetMetaResponse getFileMetaRemote(List<String> paths, String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.getFileMeta(paths);
        }catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return null;
    }

    /**
     * The timestamp is milliseconds from System.currentTimeMillis, unlike the directory methods,
     * which divide by 1000. true only means the call returned without an exception; the API result
     * is not inspected.
     */
    boolean createTaskRemote(int type, String uid, String bduss) throws IOException, RemoteException {


        try {
            FileSystemApi api = new FileSystemApi(bduss);
            api.createTask(System.currentTimeMillis(), type, uid);
            return true;
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return false;
    }

    /**
     * Returns the API's task quota, or null after a caught failure.
     */
    TaskQuota queryTask2(boolean includeHidden, String bduss) throws IOException, RemoteException {

        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.queryTask(includeHidden);
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }

        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return null;
    }

    /**
     * ids and paths are handed to the API as given; null after a caught failure.
     */
    ArrayList<InfoResponse> move2(List<String> ids, List<String> paths, String directory, String bduss) throws IOException, RemoteException {

        try {
            FileSystemApi api = new FileSystemApi(bduss);

            return api.move(ids, paths, directory);
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return null;
    }

    /**
     * true means the API call returned without an exception; false means a caught key-store,
     * protocol or JSON failure.
     */
    boolean rename(String id, String path, String bduss) throws IOException, RemoteException {

        try {
            FileSystemApi api = new FileSystemApi(bduss);

            api.rename(id, path);

            return true;
        }
        catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return false;
    }

    /**
     * Failures here are logged at warn level rather than error; list stays null after a caught
     * failure.
     */
    List<InfoResponse> transferFile2(List<String> pathlist,
                                     String destDir, String uk, String shareId, String bduss, String quickResultType) throws IOException, RemoteException {

        List<InfoResponse> list = null;
        try {
            FileSystemApi api = new FileSystemApi(bduss);

            list = api.transferFile(pathlist, destDir, uk, shareId, quickResultType);

        }
        catch (KeyManagementException e) {
            Logger.warn(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.warn(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.warn(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.warn(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.warn(TAG, "", e);
        }

        return list;
    }

    /**
     * file stays null after a caught failure, logged at warn level.
     */
    File getShareFileMeta2(String path, String uk, String shareId, String bduss) throws IOException, RemoteException {

        File file = null;

        try {
            FileSystemApi api = new FileSystemApi(bduss);

            file = api.getShareFileMeta(path, uk, shareId);

        }
        catch (KeyManagementException e) {
            Logger.warn(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.warn(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.warn(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.warn(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.warn(TAG, "", e);
        }

        return file;
    }

    /**
     * page is passed through; null after a caught failure.
     */
    ArrayList<File> getShareListRemote(String uK, int page, String shareId,
                                       String directory, String quickResultType, String bduss) throws IOException, RemoteException {


        try {
            FileSystemApi api = new FileSystemApi(bduss);
            ArrayList<File> files = api.getShareList(uK, page, shareId, directory, quickResultType);
            return files;
        }
        catch (KeyManagementException e) {
            Logger.warn(TAG, "", e);
        }
        catch (UnrecoverableKeyException e) {
            Logger.warn(TAG, "", e);
        }
        catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, "", e);
        }
        catch (KeyStoreException e) {
            Logger.warn(TAG, "", e);
        }
        catch (ClientProtocolException e) {
            Logger.warn(TAG, "", e);
        }
        catch (JSONException e) {
            Logger.warn(TAG, "", e);
        }
        return null;
    }

    /**
     * Asks for version type 1 with second argument 0. A null version and a caught failure both
     * give -1, so -1 is the single no-version value. getResourceVersionThree passes 3 and
     * getResourceVersionByType passes 2 with the category id.
     */
    long getResourceVersionOne(String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            Long version = api.getResourceVersion(1, 0);
            if (version != null) {
                return version;
            }
        } catch (KeyManagementException e) {
            Logger.warn(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.warn(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.warn(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.warn(TAG, "", e);
        } catch (JSONException e) {
            Logger.warn(TAG, "", e);
        }
        return -1;
    }

    /**
     * Same -1 rule as getResourceVersionOne, with type 3.
     */
    long getResourceVersionThree(String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            Long version = api.getResourceVersion(3, 0);
            if (version != null) {
                return version;
            }
        } catch (KeyManagementException e) {
            Logger.warn(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.warn(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.warn(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.warn(TAG, "", e);
        } catch (JSONException e) {
            Logger.warn(TAG, "", e);
        }
        return -1;
    }

    /**
     * Same -1 rule, with type 2 and categoryId as the second argument.
     */
    long getResourceVersionByType(int categoryId, String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            Long version = api.getResourceVersion(2, categoryId);
            if (version != null) {
                return version;
            }
        } catch (KeyManagementException e) {
            Logger.warn(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.warn(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.warn(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.warn(TAG, "", e);
        } catch (JSONException e) {
            Logger.warn(TAG, "", e);
        }
        return -1;
    }

    /**
     * Requests with the fixed arguments 0 and 100. A null list becomes Collections.emptyList,
     * which is immutable, so callers must not add to it; null from this method means only a caught
     * failure.
     */
    List<ResourceInfo> getHostResourceInfoes2(String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            List<ResourceInfo> infoes = api.getHostResourceInfoes(0, 100);
            if (infoes == null) {
                infoes = Collections.<ResourceInfo> emptyList();
            }
            return infoes;
        } catch (KeyManagementException e) {
            Logger.warn(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.warn(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.warn(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.warn(TAG, "", e);
        } catch (JSONException e) {
            Logger.warn(TAG, "", e);
        }
        return null;
    }

    /**
     * Same null-to-empty rule as getHostResourceInfoes2, with the category id before the fixed 0
     * and 100.
     */
    List<ResourceInfo> getCategoryResourceInfoes2(int categoryId, String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            List<ResourceInfo> infoes = api.getCategoryResourceInfoes(categoryId, 0, 100);
            if (infoes == null) {
                infoes = Collections.<ResourceInfo> emptyList();
            }
            return infoes;
        } catch (KeyManagementException e) {
            Logger.warn(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.warn(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.warn(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.warn(TAG, "", e);
        } catch (JSONException e) {
            Logger.warn(TAG, "", e);
        }
        return null;
    }

    //增加离线任务
    AddRestTaskResponse addRestTaskRemote(String bduss, RestTaskInfo restTaskInfo) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            AddRestTaskResponse response = api.addRestTask(restTaskInfo);

            // A null API response becomes a fresh empty AddRestTaskResponse, so null from this
            // method means only a caught key-store or JSON failure. ClientProtocolException is not
            // caught and propagates as an IOException.
            if (response == null) {
                response = new AddRestTaskResponse();
            }
            return response;

        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }

        return null;
    }

    //查询离线任务
    QueryRestTaskListResponse queryRestTaskListRemote(String bduss, List<String> taskIds) throws IOException, RemoteException {

        try {
            FileSystemApi api = new FileSystemApi(bduss);
            QueryRestTaskListResponse response = api.queryTaskRestList(taskIds);
            // Same null-to-empty rule as addRestTaskRemote.
            if (response == null) {
                response = new QueryRestTaskListResponse();
            }

            return response;

        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }

        return null;
    }

    //查询离线任务进度
    QueryRestTaskProgressResponse queryRestTaskProgressRemote(String bduss, List<String> taskIds) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);

            QueryRestTaskProgressResponse response = api.queryTaskRestProgress(taskIds);

            // Same null-to-empty rule as addRestTaskRemote.
            if (response == null) {
                response = new QueryRestTaskProgressResponse();
            }
            return response;

        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    //保存离线下载任务进度到db中
    public boolean saveRestTaskProgress(QueryRestTaskProgressResponse response, Context context) {
        // A null response is a failure (false), but a response that converts to no models is a
        // success (true) with no database work. The update uses the current account's bduss, not
        // one passed in, and goes through updateOfflineResourcesByTaskId.
        if(response == null){
            return false;
        }
        ArrayList<ResourceModel> models = ResourceModel.fromProgressResponse(response);
        if(CollectionUtils.isEmpty(models)){
            return true;
        }

        ResourcesProviderHelper helper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
        return helper.updateOfflineResourcesByTaskId(context,models);
    }

    /**
     * Here an empty or null list returns false, the opposite of saveRestTaskProgress's empty case.
     * Each info is converted with a null first argument, and the rows are written through
     * updateOfflineResourcesByServerUrl using the bduss passed in.
     */
    boolean saveRestTaskProgressList(List<RestTaskProgressInfo> resourcesList, String bduss, Context context) {
        if (CollectionUtils.isEmpty(resourcesList)) {
            return false;
        }

        int length = resourcesList.size();
        ArrayList<ResourceModel> list = new ArrayList<ResourceModel>(resourcesList.size());
        for (int i = 0; i < length; i++) {
            Logger.debug(TAG, "FSID=" + resourcesList.get(i).fsid);
            list.add(ResourceModel.fromProgressInfo(null, resourcesList.get(i)));
        }

        ResourcesProviderHelper helper = new ResourcesProviderHelper(bduss);
        return helper.updateOfflineResourcesByServerUrl(context, list);
    }

    //取消离线下载任务
    CancelRestTaskResponse cancelRestTaskRemote(String bduss, String taskId) throws IOException, RemoteException {

        try {
            FileSystemApi api = new FileSystemApi(bduss);


            CancelRestTaskResponse response = api.cancelRestTask(taskId);

            // Same null-to-empty rule as addRestTaskRemote.
            if (response == null) {
                response = new CancelRestTaskResponse();
            }
            return response;
        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * A null list from the API becomes an empty ArrayList. The cast requires a non-null list from
     * the API to be an ArrayList too; any other List type throws ClassCastException, which none of
     * the catch blocks handles. null means a caught key-store or JSON failure.
     */
    ArrayList<File> getShareListByRootPath(String bduss, String uk, String shareId, String directory) throws IOException, RemoteException {


        try {
            FileSystemApi api = new FileSystemApi(bduss);
            List<File> list = api.getShareListByRootPath(uk, shareId, directory);
            if (list == null) {
                // A new ArrayList satisfies the cast below.
                list = new ArrayList<>();
            }

            return (ArrayList<File>) list;

        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Same as getShareListByRootPath, without a directory.
     */
    ArrayList<File> getShareListByRootPathOnly(String bduss, String uk, String shareId) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);

            List<File> list = api.getShareListByRootPath(uk, shareId);
            if (list == null) {
                list = new ArrayList<>();
            }

            return (ArrayList<File>) list;

        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Same fallback and cast as getShareListByRootPath.
     */
    ArrayList<File> getShareListByRootPathAndFsid(String bduss, String uk, String sharedId,
                                                   String fsid, String key) throws IOException, RemoteException {

        try {
            FileSystemApi api = new FileSystemApi(bduss);
            List<File> list = api.getShareListByRootPathAndFsid(uk, sharedId, fsid, key);
            if (list == null) {
                list = new ArrayList<>();
            }
            return (ArrayList<File>) list;

        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Writes the single operation the server returns for id and newVersion in a one-item batch. A
     * null operation returns false without touching the database; true means the batch was
     * applied.
     */
    boolean insertResourceAppDetail(int id, int newVersion, String bduss) throws IOException, RemoteException {

        boolean isSuccess = false;
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            ContentProviderOperation operation = api.getResourceAppDetail(id, newVersion);
            if (operation != null) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
                operations.add(operation);
                ContentResolver resolver = context.getContentResolver();
                resolver.applyBatch(FileSystemContract.authority, operations);
                isSuccess = true;
            }
        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (android.os.RemoteException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (OperationApplicationException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return isSuccess;
    }


    /**
     * resultData must be non-null; a missing key yields null.
     */
    public static AddRestTaskResponse getAddRestTaskResponse(Bundle resultData) {
        return resultData.getParcelable("com.baidu.netdisk.EXTRA_ADD_REST_TASK_RESPONSE");
    }

    public static QueryRestTaskListResponse getQueryRestTaskListResponse(Bundle resultData) {
        return resultData.getParcelable("com.baidu.netdisk.EXTRA_QUERY_REST_TASK_INFO_RESPONSE");
    }

    /**
     * Reads the same EXTRA_ADD_REST_TASK_RESPONSE key as getAddRestTaskResponse, typed as
     * AddYunboTaskResponse.
     */
    public static AddYunboTaskResponse getAddYunboTaskResponse(Bundle resultData) {
        return resultData.getParcelable("com.baidu.netdisk.EXTRA_ADD_REST_TASK_RESPONSE");
    }

    public static String getRestTaskId(Bundle resultData) {
        return resultData.getString("com.baidu.netdisk.EXTRA_REST_TASK_ID");
    }

    /**
     * Reads EXTRA_GET_SHARE_FILE_LIST_BY_ROOT; null when the key is absent.
     */
    public static ArrayList<File> getShareFileList(Bundle resultData) {
        return resultData.getParcelableArrayList("com.baidu.netdisk.EXTRA_GET_SHARE_FILE_LIST_BY_ROOT");
    }

    /**
     * Returns the API's response, or null after a caught failure; ClientProtocolException
     * propagates with other IOExceptions.
     */
    LocateUploadResponse getLocateUploadRemote(String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.getLocateUpload();
        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Same failure rule as getLocateUploadRemote, for one dlink.
     */
    LocateDownloadResponse getLocateDownload2(String bduss, String dlink) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.getLocateDownload(dlink);
        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * null from the API becomes an empty response, so response stays null only after a caught
     * failure. offset and total go to the API alongside the limit, asc and status that
     * listRestTasks queues.
     */
    public ListRestTaskResponse listTaskRestProgress2(String bduss, int limit, int asc, int status, int offset, int total) throws IOException, RemoteException {
        ListRestTaskResponse response = null;

        try {
            FileSystemApi api = new FileSystemApi(bduss);
            response = api.listTaskRestProgress(limit, asc, status, offset, total);

            if (response == null) {
                response = new ListRestTaskResponse();
            }
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return response;
    }

    /**
     * One id per call; false covers both an API false and a caught failure.
     */
    public boolean deleteRestTask(String bduss, String id) throws IOException, RemoteException {
        boolean result = false;

        try {
            FileSystemApi api = new FileSystemApi(bduss);
            result = api.deleteRestTask(id);
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ParseException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return result;
    }

    /**
     * The three query arguments are fixed; null after a caught failure.
     */
    public String[] getCfg2(String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.getCfg("cfgtext", "android_path", 1);
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ParseException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return null;
    }

    /**
     * Returns the API's checked pairs, or null after a caught failure.
     */
    public ArrayList<NameValuePair> getCfgConfigCheck2(String bduss, ArrayList<NameValuePair> nameValuePairs) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.getCfgConfigCheck(nameValuePairs);
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ParseException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return null;
    }

    /**
     * Returns the API's config, or null after a caught failure.
     */
    public CfgConfig getCfgConfigText2(String bduss, ArrayList<NameValuePair> nameValuePairs) throws IOException, RemoteException {

        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.getCfgConfigText(nameValuePairs);
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ParseException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return null;
    }

    /**
     * Same account guard as diff: if bduss differs from the signed-in account's, null is returned
     * with no request. bduss must be non-null. After a caught failure response also stays null, so
     * null alone does not say which case happened.
     */
    OperaRecordResponse getOperaRecord2(String bduss, long recordId) throws IOException, RemoteException {

        OperaRecordResponse response = null;
        if (!bduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger.debug(TAG, "action cancel");
            return null;
        }
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            response = api.getOperaRecord(recordId);
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return response;
    }
    /**
     * unzipMode and overwriteMode are accepted only here; startUnzip does not queue them. response
     * stays null after a caught failure.
     */
    UnzipResponse unzipRemote(String bduss, String path, String subPath, int authType, int unzipMode, int overwriteMode, String shareId, String uk) throws IOException, RemoteException {
        UnzipResponse response = null;
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            response = api.unzip(path, subPath, authType, unzipMode, overwriteMode, shareId, uk);
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        } catch (ParseException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return response;
    }

    /**
     * Returns nothing: caught failures are only logged, so a caller sees success unless an
     * IOException or RemoteException propagates.
     */
    void unzipCopy(String bduss, String savePath, String password, String shareId, String uk) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            api.unzipCopy(savePath, password, shareId, uk);
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        } catch (ParseException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
    }

    /**
     * Returns the API's response, or null after a caught failure.
     */
    ShortUrlInfoResponse getShortUrlInfoRemote(String bduss, String shortUrl, int shortType, String shortDir, int shortPage, int shortRoot, String shortFid) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);

            return api.getShortUrlInfo(shortUrl, shortType, shortDir, shortPage, shortRoot, shortFid);
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        } catch (ParseException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return null;
    }

    /**
     * Every file in response.info goes into the file table, then an offline-resource list is built
     * from the requested paths. Each non-empty path is matched by exact path: a matched directory
     * (isDir 1) is left out, a matched file is kept, and an unmatched path gets a placeholder File
     * with only path set. Example: paths /a.mp4, /d, /x with info holding file /a.mp4 and
     * directory /d give [/a.mp4, placeholder /x]. response and paths must be non-null.
     */
    public boolean onFileMetaReceived(Context context, GetMetaResponse response, ArrayList<String> paths) {
        File[] files = response.info;

        if (files == null ) {
            Logger.debug(TAG, "FileMetaResultReceiver::onReceiveResult::files == null ");
            return false;
        }

        FileSystemProviderHelper fileHelper = new FileSystemProviderHelper(AccountUtils.getInstance().getBduss());
        // These rows stay inserted even if the method later returns false.
        fileHelper.insertFiles(context, files);
        ArrayList<File> allFiles = new ArrayList<File>();
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            boolean isFind = false;
            for (File f : files) {
                // The inner loop stops at the first file with the same path, so duplicates in info
                // count once.
                if (path.equals(f.path)) {
                    isFind = true;
                    // can not add dir in offlinefiles
                    if (f.isDir != 1) {
                        allFiles.add(f);
                        Logger.debug(TAG, "add getmeta insertofflinedb file id =" + f.id);
                    }
                    break;
                }
            }
            if (!isFind) {
                File file = new File();
                file.path = path;
                allFiles.add(file);
            }
        }
        // Empty when every path was empty or matched a directory; nothing offline is inserted
        // then.
        if(allFiles.size() == 0) {
            return false;
        }
        ResourcesProviderHelper helper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
        boolean result = helper.insertOfflineResources(context, ResourceModel.fromFiles(allFiles, true));
        if(result) {
            Logger.debug(TAG, "insert offline resource");
            // Sent only when the insert succeeded, through LocalBroadcastManager, so only
            // in-process receivers hear it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK"));
        }
        return result;
    }

    /**
     * Unlike its neighbours this catches nothing: each checked exception from the API call goes to
     * the caller, and the fixed name volume360 is passed.
     */
    void queryActivity(String bduss) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, RemoteException, JSONException {
        FileSystemApi api = new FileSystemApi(bduss);
        api.queryActivity("volume360");
    }

    /**
     * Returns the API's long for volume360, or -1 after a caught failure.
     */
    long receiveActivity(String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.receiveActivity("volume360");
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return -1;
    }

    /**
     * true means the API call returned without an exception; false means a caught failure.
     */
    boolean presentOfflineDownloadPrivilegeRemote(String bduss) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            api.presentOfflineDownloadPrivilege();
            return true;
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return false;
    }

    /**
     * Same null-to-empty rule as addRestTaskRemote, for the yunbo task type.
     */
    AddYunboTaskResponse addYunboTaskRemote(String bduss, YunboTaskInfo restTaskInfo) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            AddYunboTaskResponse response = api.addYunboTask(restTaskInfo);

            if (response == null) {
                response = new AddYunboTaskResponse();
            }
            return response;

        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns the API's response for urlPath and length, or null after a caught failure.
     */
    QuerySInfoResponse getSInfoRemote(String bduss, String urlPath, int length) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.getSInfo(urlPath, length);

        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns the API's response for shareId and uk, or null after a caught failure.
     */
    QuerySInfoResponse getSharedSInfo2(String bduss, String shareId, String uk) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.getSharedSInfo(shareId, uk);

        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * false from the API and false from a caught failure look the same to the caller.
     */
    boolean updateClInfo(String bduss, String content) throws IOException, RemoteException {
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            return api.updateClInfo(content);

        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return false;
    }
    /**
     * result starts at -1 and stays so after any caught failure, so it cannot be told apart from
     * an API result of -1.
     */
    int getAccountIsVipRemote(String bduss) throws IOException, RemoteException {
        int result = -1;
        try {
            FileSystemApi api = new FileSystemApi(bduss);
            result = api.getAccountIsVip();
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.error(TAG, "", e);
        } catch (ParseException e) {
            Logger.error(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return result;
    }
}
