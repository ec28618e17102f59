/*
 * Keeps one shared instance that starts asynchronous service requests (bind, unbind, and switching
 * the security function on or off) and broadcasts intents that bind or unbind a push channel. Each
 * request method fills a String array from the current account, the application's bind channel and
 * device identifiers, attaches the caller's callback, executes the task and returns it to the
 * caller. The channel methods build an intent with Internal.createBdussInent, add a method name,
 * an app id and a credential encrypted by PushConstants.rsaEncrypt, then send it with
 * sendBroadcast. All methods read the current account from AccountUtil when called, so they should
 * run after an account is set.
 */
package com.baidu.devicesecurity.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.util.Internal;
import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.adapter.DeviceinfoHelper;
import com.baidu.devicesecurity.asynctask.BindMeRequestTask;
import com.baidu.devicesecurity.asynctask.OperateSecurityTask;
import com.baidu.devicesecurity.asynctask.RequestTaskCallback;
import com.baidu.devicesecurity.asynctask.UnbindMeRequestTask;

public class NetworkUtil {

    /**
     * ACCOUNT_BIND_OPERATION is the operation code passed to the BindMeRequestTask constructor in
     * doBindSecurityService.
     */
    public static final short ACCOUNT_BIND_OPERATION = 2;
    public static final short ACCOUNT_UNBIND_OPERATION = 4;
    public static final int FEATURE_TYPE_NOTIFY = 1;
    public static final int FEATURE_TYPE_SMS = 2;
    public static final int FEATURE_TYPE_ANTITHEFT = 3;
    private static final String TAG = "NetworkUtil";

    private Context mContext = null;
    private DSApplication mApplication;

    private static NetworkUtil mInstance = null;

    /**
     * Lock for the lazy creation of mInstance; getInstance takes it on every call rather than
     * checking the instance first.
     */
    private static Object mSync = new Object();

    /**
     * Keeps the application context rather than an activity, so the singleton holds a context that
     * lives as long as the process.
     */
    private NetworkUtil(DSApplication application) {
        mApplication = application;
        mContext = mApplication.getApplicationContext();
    }

    /**
     * Only the first call's application is used; the argument of any later call is ignored once
     * the instance exists.
     */
    public static NetworkUtil getInstance(DSApplication application) {
        DSLogger.w(TAG, "getInstance");

        synchronized (mSync) {
            if (mInstance == null) {
                mInstance = new NetworkUtil(application);
            }
        }
        return mInstance;
    }

    /**
     * bind security service for the current account
     * 
     * @return the started task, or null if the account has no bduss
     */
    public BindMeRequestTask doBindSecurityService(RequestTaskCallback callback) {
        BindMeRequestTask task = null;
        DSLogger.w(TAG, "doBindSecurityService------");
        // Binding needs the account's bduss; without it nothing starts, the callback is never
        // invoked and the caller gets null.
        if (AccountUtil.getCurrentAccount().getBduss() != null) {
            task = new BindMeRequestTask(ACCOUNT_BIND_OPERATION);
            task.setCallback(callback);
            // Fixed positions: 0 user name, 1 bduss, 2 bind channel, 3 device id, 4 IMEI, 5 MAC.
            String[] params = new String[6];
            params[0] = AccountUtil.getCurrentAccount().getUserName();
            params[1] = AccountUtil.getCurrentAccount().getBduss();
            DSLogger.d(TAG, mApplication.getBindChannel());
            params[2] = mApplication.getBindChannel();
            params[3] = DeviceinfoHelper.getInstance(mContext).getDeviceId();
            params[4] = DeviceinfoHelper.getInstance(mContext).getIMEI();
            params[5] = DeviceinfoHelper.getInstance(mContext).getMac();
            task.execute(params);

        }
        return task;
    }

    public OperateSecurityTask operateSecurityService(
            RequestTaskCallback callback, boolean opState) {
        DSLogger.w(TAG, "operateSecurityService------");
        // Unlike binding there is no credential check here; the access token rather than the bduss
        // goes in position 1, and opState is handed to the task.
        OperateSecurityTask task = new OperateSecurityTask(opState);
        task.setCallback(callback);
        String[] params = new String[4];
        params[0] = AccountUtil.getCurrentAccount().getUserName();
        params[1] = AccountUtil.getCurrentAccount().getAccessToken();
        DSLogger.d(TAG, mApplication.getBindChannel());
        params[2] = mApplication.getBindChannel();
        params[3] = DeviceinfoHelper.getInstance(mContext).getDeviceId();
        task.execute(params);

        return task;

    }

    public UnbindMeRequestTask doUnBindSecurityService(
            RequestTaskCallback callback) {
        DSLogger.w(TAG, "doUnBindSecurityService------");
        UnbindMeRequestTask task = new UnbindMeRequestTask();
        task.setCallback(callback);
        // Unbinding sends only the device id.
        String[] params = new String[1];
        params[0] = DeviceinfoHelper.getInstance(mContext).getDeviceId();
        task.execute(params);
        return task;

    }

    private Intent createBindChannelIntent() {
        new Exception().printStackTrace();
        Intent intent = PushConstants.createMethodIntent(mContext);
        String accessToken = AccountUtil.getCurrentAccount().getAccessToken();
        DSLogger.d(TAG, "Original Token obtained");
        String rsaToken = PushConstants.rsaEncrypt(accessToken);
        DSLogger.d(TAG, "RSA Access Token obtained");
        intent.putExtra("bduss", rsaToken);
        return intent;
    }

    /**
     * Binds with the current account's bduss and the fixed appid string; bind_name is the device
     * model and bind_status is 0.
     */
    public void doBindChannel() {
        DSLogger.w(TAG, "doBindChannel------");
        Intent intent = Internal.createBdussInent(mContext);
        DSLogger.w(TAG, "intent-----------:" + intent);
        intent.putExtra("method", "method_bind");
        intent.putExtra("bind_name", Build.MODEL);
        intent.putExtra("bind_status", 0);
        intent.putExtra("appid", "YOUR_APP_ID");
        intent.putExtra("bduss", PushConstants.rsaEncrypt(AccountUtil
                .getCurrentAccount().getBduss()));
        mContext.sendBroadcast(intent);
    }

    /**
     * Silently does nothing, without logging, when either argument is null or empty.
     */
    public void doBindChannel(String appId, String bduss) {
        if (appId != null && !appId.equals("") && bduss != null
                && !bduss.equals("")) {
            Intent intent = Internal.createBdussInent(mContext);
            DSLogger.d(TAG, "doBindChannel------ appId:" + appId);
            DSLogger.d(TAG, "intent-----------:" + intent);
            intent.putExtra("method", "method_bind");
            intent.putExtra("bind_name", Build.MODEL);
            intent.putExtra("bind_status", 0);
            intent.putExtra("appid", appId);
            intent.putExtra("bduss", PushConstants.rsaEncrypt(bduss));
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * The "bduss" extra here carries the encrypted access token, whereas doBindChannel() puts the
     * encrypted bduss under the same key.
     */
    public void doUnbindChannel() {
        Intent intent = Internal.createBdussInent(mContext);
        intent.putExtra("method", "method_unbind");
        intent.putExtra("bduss", PushConstants.rsaEncrypt(AccountUtil
                .getCurrentAccount().getAccessToken()));
        intent.putExtra("appid", "YOUR_APP_ID");
        mContext.sendBroadcast(intent);
    }

    /**
     * Same guard as the two-argument doBindChannel: null or empty appId or bduss skips the
     * broadcast.
     */
    public void doUnbindChannel(String appId, String bduss) {
        if (appId != null && !appId.equals("") && bduss != null
                && !bduss.equals("")) {
            DSLogger.d(TAG, "doUnbindChannel------ appId:" + appId);
            Intent intent = Internal.createBdussInent(mContext);
            intent.putExtra("method", "method_unbind");
            intent.putExtra("appid", appId);
            intent.putExtra("bduss", PushConstants.rsaEncrypt(bduss));
            mContext.sendBroadcast(intent);
        }
    }
}
