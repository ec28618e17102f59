/*
 * Turns find-my-phone on and off for an account. startFindMe stores the account and the channel,
 * and lists the WorkHandler so that pushed commands run right away. It then starts the command
 * upload thread and asks the server to bind, saving the result as the bind flag. stopFindMe first
 * removes the handler, then asks the server to unbind. If the unbind fails while the device is
 * still marked bound, the handler goes back in the list.
 */
package com.baidu.devicesecurity.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.devicesecurity.asynctask.RequestTaskCallback;
import com.baidu.devicesecurity.responser.Response;
import com.baidu.devicesecurity.service.WorkHandler;
import com.baidu.devicesecurity.util.AccountUtil;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.NetworkUtil;
import com.baidu.devicesecurity.util.SecurityConstData;

/**
 * Starts and stops find-my-phone: binds this device to the account on the server, so that pushed
 * commands are run, and unbinds it again.
 */
public class DeviceSecurity {
    private static final String TAG = "DeviceSecurity";
    private static DeviceSecurity sInstance;

    public static synchronized DeviceSecurity getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceSecurity();
        }
        return sInstance;
    }

    public void startFindMe(Context context, String userName, String bduss, String channelId) {
        DSLogger.w(TAG, "startFindMe channel:" + channelId);
        final DSApplication application = DSApplication.getInstance(context);
        // Kept in static fields so that a later channel bind can start find-my-phone again for the
        // same account.
        DeviceSecurityGuide.username = userName;
        DeviceSecurityGuide.bduss = bduss;
        AccountUtil.setCurrentAccount(userName, bduss);
        // An empty or null channel keeps the one stored earlier.
        if (!TextUtils.isEmpty(channelId)) {
            application.setBindChannel(channelId);
        }
        // The contains check keeps the handler in the list only once, however often this is
        // called.
        if (!application.getCommandHandleList().contains(application.getWorkHandler())) {
            application.getCommandHandleList().add(application.getWorkHandler());
        }
        // Called only so that it creates and starts the upload thread; the returned thread is not
        // used.
        application.getUploadCmdThread();
        NetworkUtil.getInstance(application).doBindSecurityService(new RequestTaskCallback() {
            @Override
            public void onFinish(Boolean bSuccess, Response response, AsyncTask<String, Void, Boolean> task) {
                DSLogger.w(TAG, "bind result:" + bSuccess);
                // A failed bind stores false, so a process started later does not list the handler
                // for commands.
                application.getSettings().edit()
                        .putBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, bSuccess).commit();
            }
        });
    }

    public void stopFindMe(Context context, final WorkHandler.UnBindServerCallback callback) {
        DSLogger.w(TAG, "stopFindMe");
        final DSApplication application = DSApplication.getInstance(context);
        // Removed before the request, so no command is handled while the unbind is pending.
        application.getCommandHandleList().remove(application.getWorkHandler());
        NetworkUtil.getInstance(application).doUnBindSecurityService(new RequestTaskCallback() {
            @Override
            public void onFinish(Boolean bSuccess, Response response, AsyncTask<String, Void, Boolean> task) {
                if (bSuccess) {
                    application.getSettings().edit()
                            .putBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false).commit();
                    // The stored account is cleared only when the server confirmed the unbind.
                    AccountUtil.setCurrentAccount(null, null);
                } else if (application.getSettings().getBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false)
                        && !application.getCommandHandleList().contains(application.getWorkHandler())) {
                    application.getCommandHandleList().add(application.getWorkHandler());
                }
                // callback may be null. When it is set, it gets the server's result whether the
                // unbind worked or not.
                if (callback != null) {
                    callback.onFinish(bSuccess);
                }
            }
        });
    }

}
