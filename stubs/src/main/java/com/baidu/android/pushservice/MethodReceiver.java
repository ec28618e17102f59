// Stand-in for the push service that the push SDK runs on the device (no push server here): it takes
// the app's method intents (PushConstants.ACTION_METHOD) and answers each with a RECEIVE broadcast to
// the app. A bind gets a channel id for this install and a user id for the account's token; a request
// without a token is refused.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MethodReceiver extends BroadcastReceiver {
    static final int ERROR_NO_TOKEN = 30603;

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        String token = intent.getStringExtra("bduss");
        JSONObject content = new JSONObject();
        int error = 0;
        try {
            if (TextUtils.isEmpty(token)) {
                error = ERROR_NO_TOKEN;
                content.put("error_msg", "no token");
            } else if ("method_bind".equals(method)) {
                String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                content.put("response_params", new JSONObject()
                        .put("channel_id", id(device + "/" + context.getPackageName()))
                        .put("user_id", id(token)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
                .setPackage(context.getPackageName()).putExtra("method", method)
                .putExtra("error_msg", error).putExtra("content", content.toString().getBytes()));
    }

    /**
     * Unlike the real service, whose ids come from its server, this computes them locally as the
     * unsigned 32-bit String hash, e.g. hash -1 gives "4294967295".
     */
    private static String id(String from) {
        return Long.toString(from.hashCode() & 0xffffffffL);
    }
}
