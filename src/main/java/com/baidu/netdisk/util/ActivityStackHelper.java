/*
 * Keeps a process-wide list of screen handlers and sends message codes to all of them, to close
 * every screen, return to the log-in or report an expired account. Screens add their handler when
 * they start and remove it when they end, since the list holds it strongly. Sending only queues
 * the message on each handler's own thread, so the screens finish after these methods return.
 */
package com.baidu.netdisk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.ui.AlertActivity;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.ui.Navigate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screens register a handler here; message 200 tells them to finish, 201 that the account
 * expired.
 */
public class ActivityStackHelper {
    /**
     * Copy-on-write, so sendToAll can iterate while a screen removes its handler from another
     * thread without a ConcurrentModificationException.
     */
    private static final List<Handler> sHandlers = new CopyOnWriteArrayList<Handler>();

    public static void addHandler(Handler handler) {
        // Null and duplicates are ignored, so a screen that registers twice still gets each
        // message once.
        if (handler != null && !sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    public static void removeHandler(Handler handler) {
        sHandlers.remove(handler);
    }

    private static void sendToAll(int what) {
        for (Handler handler : sHandlers) {
            handler.sendEmptyMessage(what);
        }
    }

    public static void finishAllActivities(Context context) {
        sendToAll(200);
        BaseActivity.closeApplication();
    }

    /**
     * Finishes the registered screens and, with goToLogin, opens the login screen: through Navigate, which enters
     * the main screen after the log-in, unless a kept video page waits for it.
     */
    public static void backToLogin(Activity activity, boolean goToLogin, boolean isLogoutFromVideo) {
        sendToAll(200);
        if (goToLogin) {
            // Falls back to the application context when no activity is given; a non-activity
            // context can start an activity only with FLAG_ACTIVITY_NEW_TASK, which is set below.
            Context context = activity != null ? activity : NetDiskApplication.getAppContext();
            context.startActivity(new Intent(context, isLogoutFromVideo ? LoginRegisterActivity.class : Navigate.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /** The account expired while no screen handled it: tells the screens and asks to log in again. */
    public static void showAlertIfBackground(Context context) {
        sendToAll(201);
        // NEW_TASK because the context may be a service or the application rather than a visible
        // activity.
        context.startActivity(new Intent(context, AlertActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
