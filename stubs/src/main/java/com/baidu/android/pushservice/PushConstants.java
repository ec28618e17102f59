// Stand-in for the push SDK's PushConstants (no push service runs here): builds the method intent
// and wraps a token for it. No RSA key ships, so the token is only Base64-wrapped.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

public class PushConstants {
    public static final String ACTION_METHOD = "com.baidu.android.pushservice.action.METHOD";

    public static Intent createMethodIntent(Context context) {
        Intent intent = new Intent(ACTION_METHOD);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static String rsaEncrypt(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
