/*
 * Every public method ends in show(), which drops a null context or text, hops to the main thread
 * when needed, and keeps the single showing toast in sToast. The overloads without a context use
 * the application context, and the resource overloads resolve the string first.
 */
package com.baidu.netdisk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.xcloud.netdisk.R;

/**
 * Shows toasts on the main thread, from any thread; a new toast replaces the one still showing.
 */
public class ToastUtils {
    /**
     * Touched by show() only on the main thread, since show() reposts itself there first.
     */
    private static Toast sToast;

    private static void show(final Context context, final CharSequence text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the same call, so the null checks have already passed and the main-thread
            // branch does the work.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
            return;
        }
        cancelToast();
        // The application context keeps the toast from holding on to an activity passed in.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        // A null context is dropped here because getString needs it.
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showToast(String text) {
        showToast(NetDiskApplication.getAppContext(), text);
    }

    public static void showToast(int resId) {
        showToast(NetDiskApplication.getAppContext(), resId);
    }

    public static void showAppToast(String text) {
        showToast(text);
    }

    public static void showAppToast(int resId) {
        showToast(resId);
    }

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        if (context != null) {
            showLongToast(context, context.getString(resId));
        }
    }

    public static void showDownloadStartToast() {
        showAppToast(R.string.download_start);
    }
}
