package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the chat app's share SDK entry point.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean sendResp(BaseResp resp);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
