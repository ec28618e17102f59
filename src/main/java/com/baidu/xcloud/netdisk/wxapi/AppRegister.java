/*
 * Receives a broadcast and, on each delivery, registers the app with WeChat through the shared
 * WxShareUtils instance, logging what registerApp returns.
 */
package com.baidu.xcloud.netdisk.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.netdisk.expansion.wxshare.WxShareUtils;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AppRegister", "接收到微信注册的广播，并注册微信:" + WxShareUtils.getInstance().registerApp());
    }
}
