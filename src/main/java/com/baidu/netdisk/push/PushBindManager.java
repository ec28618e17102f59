/*
 * Sends the bind request to the push service as a broadcast that carries the device model, the app
 * id and the bduss, encrypted with RSA. markBound stores a flag in SafeConfigFacade. onBindSuccess
 * resets the bind retry count kept by PushMessageReceiver.
 */
package com.baidu.netdisk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.util.Internal;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * 推送通道的绑定: 发起绑定, 记录绑定结果
 */
public class PushBindManager {
    private static final String TAG = "PushBindManager";
    private static final String KEY_PUSH_BOUND = "push_bound";
    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * 以当前账号的bduss向推送服务发起绑定, 结果由 PushMessageReceiver 收到
     */
    public static void bind(Context context, String bduss) {
        Intent intent = Internal.createBdussInent(context);
        intent.putExtra("method", "method_bind");
        // The device model is sent as the bind name.
        intent.putExtra("bind_name", Build.MODEL);
        intent.putExtra("bind_status", 0);
        intent.putExtra("appid", APP_ID);
        // The bduss is encrypted with PushConstants.rsaEncrypt before it leaves the app in the
        // broadcast.
        intent.putExtra("bduss", PushConstants.rsaEncrypt(bduss));
        context.sendBroadcast(intent);
        Logger.debug(TAG, "bind sent");
    }

    static void markBound(Context context) {
        // The flag is stored under push_bound; nothing in this class reads it.
        SafeConfigFacade.setBoolean(KEY_PUSH_BOUND, true);
    }

    /** 绑定成功: 重绑定计数归零 */
    static void onBindSuccess(Context context) {
        PushMessageReceiver.resetBindRetryCount();
        Logger.debug(TAG, "bound, retry count reset");
    }
}
