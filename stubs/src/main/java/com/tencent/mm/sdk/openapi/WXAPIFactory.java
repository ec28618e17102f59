package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the chat app's share SDK. It talks to the chat app only when that app is installed;
 * it is not installed here, so registering and sending answer false and the supported API is 0.
 * handleIntent reads a request (command 3) or an answer (command 2) from the intent's extras.
 */
public final class WXAPIFactory {
    private static final String CHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(CHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public int getWXAppSupportAPI() {
                // Fixed here; the real SDK reads it from the installed chat app.
                return isWXAppInstalled() ? 553779201 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Never sends, even with the chat app installed; the real SDK passes the request
                // on.
                Log.d("WXAPI", "send " + req + (isWXAppInstalled() ? "" : ": chat app not installed"));
                return isWXAppInstalled();
            }

            @Override
            public boolean sendResp(BaseResp resp) {
                Log.d("WXAPI", "answer " + resp + (isWXAppInstalled() ? "" : ": chat app not installed"));
                return isWXAppInstalled();
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null) {
                    return false;
                }
                switch (extras.getInt("_wxapi_command_type")) {
                    case 3:
                        handler.onReq(new GetMessageFromWX.Req(extras));
                        return true;
                    case 2:
                        // The real SDK builds a SendMessageToWX.Resp here; this bare BaseResp
                        // keeps only errCode and transaction.
                        BaseResp resp = new BaseResp() {
                        };
                        resp.fromBundle(extras);
                        handler.onResp(resp);
                        return true;
                    default:
                        return false;
                }
            }
        };
    }
}
