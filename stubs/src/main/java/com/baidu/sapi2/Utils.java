// Stand-in for the sign-in SDK's input checks and its web pages (opened in a browser).
package com.baidu.sapi2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class Utils {
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isValidPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isValidPassword(String text) {
        return text != null && text.matches("\\S{6,14}");
    }

    public static boolean isValidSmsCode(String text) {
        return text != null && text.matches("\\d{6}");
    }

    public static void startWap(String url, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("sapi", "no browser for " + url);
        }
    }
}
