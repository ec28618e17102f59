/*
 * Builds and posts every status bar notification through one private notify, keyed by a fixed id
 * per feature, so a new post replaces the previous one of the same kind. The manager is fetched
 * lazily and the channel created on first use; notify and the cancel methods call initManager
 * themselves, so callers need no setup. sUploading and sDownloading record whether a
 * finished-transfer result, rather than progress, is the one showing: the result methods set them,
 * and the progress, ticker and cancel calls clear them.
 */
package com.baidu.netdisk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.netdisk.io.model.filesystem.Version;
import com.baidu.netdisk.module.sharelink.ResourcesPushInfo;
import com.baidu.xcloud.netdisk.R;

/**
 * The app's status bar notifications. Uploads and downloads each keep one notification, first
 * with the progress and then with the result; the result stays until the user opens the list.
 */
public class NotificationUtil {
    private static final String CHANNEL = "netdisk";
    /**
     * Posting again with the same id updates that notification in place; the id is also the
     * PendingIntent request code, so each feature keeps its own intent.
     */
    static final int ID_DOWNLOAD = 1004;
    static final int ID_UPLOAD = 1005;
    static final int ID_MESSAGE = 1006;
    static final int ID_ALBUM = 1007;
    static final int ID_UPDATE = 1008;
    static final int ID_PUSH = 1009;

    /**
     * Static and shared by all callers; null until initManager runs.
     */
    private static NotificationManager sManager;
    private static boolean sUploading;
    private static boolean sDownloading;

    /**
     * Synchronized, so two threads cannot both create the manager; the application context keeps
     * the static field from holding an activity. From API 26 the channel must exist before
     * posting, and low importance posts without sound.
     */
    public static synchronized void initManager(Context context) {
        if (sManager == null) {
            sManager = (NotificationManager) context.getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                sManager.createNotificationChannel(new NotificationChannel(CHANNEL,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
        }
    }

    /** Whether an upload result is showing that the upload list has not cleared yet. */
    public static boolean getUploading() {
        return sUploading;
    }

    public static boolean getDownloading() {
        return sDownloading;
    }

    private static Intent launchIntent(Context context) {
        // The app's launcher intent, so tapping opens the app; an empty Intent is returned when
        // the package has no launcher entry.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent != null ? intent : new Intent();
    }

    private static void notify(Context context, int id, String title, String text, String ticker,
            boolean ongoing, Intent intent, Notification.Action... actions) {
        initManager(context);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        // Ongoing notifications cannot be swiped away and do not cancel on tap; finished ones
        // remove themselves when tapped. FLAG_UPDATE_CURRENT makes a repost replace the old
        // intent's extras under the same request code.
        builder.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title).setContentText(text).setTicker(ticker)
                .setOngoing(ongoing).setAutoCancel(!ongoing)
                .setContentIntent(PendingIntent.getActivity(context, id,
                        intent != null ? intent : launchIntent(context),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Actions appear in the order given; most callers pass none.
        for (Notification.Action action : actions) {
            builder.addAction(action);
        }
        sManager.notify(id, builder.build());
    }

    public static void showNotification(Context context, String text) {
        notify(context, ID_MESSAGE, context.getString(R.string.app_name), text, text, false, null);
    }

    public static void showUploadTicker(Context context, String path) {
        String text = context.getString(R.string.statusbar_upload_ticker, FileHelper.getFileName(path));
        notify(context, ID_UPLOAD, context.getString(R.string.app_name), text, text, true, null);
        // Posting progress replaces any shown result, so the result flag is cleared.
        sUploading = false;
    }

    public static void showUploadProgress(Context context, String title, String text) {
        notify(context, ID_UPLOAD, title, text, null, true, null);
        sUploading = false;
    }

    public static void showDownloadProgress(Context context, String title, String text) {
        notify(context, ID_DOWNLOAD, title, text, null, true, null);
        sDownloading = false;
    }

    public static void showUploadResult(Context context, String text, int failedCount) {
        // An empty result text removes the upload notification instead of posting a blank one.
        if (TextUtils.isEmpty(text)) {
            cancelNotification(context, ID_UPLOAD);
            return;
        }
        notify(context, ID_UPLOAD, context.getString(R.string.app_name), text, text, false, null);
        sUploading = true;
    }

    public static void showDownloadResult(Context context, String text, int failedCount) {
        if (TextUtils.isEmpty(text)) {
            cancelNotification(context, ID_DOWNLOAD);
            return;
        }
        notify(context, ID_DOWNLOAD, context.getString(R.string.app_name), text, text, false, null);
        sDownloading = true;
    }

    /**
     * Asks to back up the new photos or videos found: to log in first when not logged in,
     * else to turn on the album backup. Its "don't show again" button is heard by NetdiskService.
     */
    public static void showAlbumBackupNotification(Context context, boolean notLoggedIn, int count,
            boolean isVideo) {
        // The log-in prompt takes precedence over the photo or video wording; count fills the
        // string's format argument.
        String text = context.getString(notLoggedIn ? R.string.album_notification_login
                : isVideo ? R.string.album_notification_video : R.string.album_notification_photo, count);
        // Limited to this package by setPackage, so only the app's own receiver hears the button
        // press.
        PendingIntent noLongerAppear = PendingIntent.getBroadcast(context, ID_ALBUM,
                new Intent("com.baidu.netdisk.NOTIFICATION_BUTTON_CLICK_ACTION_NO_LONGER_APPEAR")
                        .setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notify(context, ID_ALBUM, context.getString(R.string.album_notification_title), text, text,
                false, null, new Notification.Action(R.drawable.notification_icon,
                        context.getString(R.string.album_notification_no_longer_appear), noLongerAppear));
    }

    public static void cancelAlbumNotification(Context context) {
        cancelNotification(context, ID_ALBUM);
    }

    public static void showResourcesPushNotification(Context context, boolean isValid,
            ResourcesPushInfo info) {
        // Only a valid push with a non-empty url opens the link; otherwise the intent is null and
        // notify launches the app instead. info must not be null.
        Intent intent = isValid && !TextUtils.isEmpty(info.url)
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)) : null;
        notify(context, ID_PUSH, info.title, info.description, info.title, false, intent);
    }

    private static void showUpdateDownloading(Context context, int titleRes, String version) {
        notify(context, ID_UPDATE, context.getString(titleRes),
                context.getString(R.string.statusbar_update_downloading, version), null, true, null);
    }

    public static void showUpdateAvailable(Context context, int titleRes, Version version) {
        // Both update paths post the same ongoing downloading notification and differ only in
        // where the version name comes from.
        showUpdateDownloading(context, titleRes, version.version);
    }

    public static void showClientUpdateAvailable(Context context, int titleRes, ClientUpdateInfo info) {
        showUpdateDownloading(context, titleRes, info.mVername);
    }

    public static void cancelUpdateNotifications(Context context) {
        cancelNotification(context, ID_UPDATE);
    }

    public static void cancelNotification(Context context, int id) {
        initManager(context);
        sManager.cancel(id);
        // Cancelling an upload or download also clears its result flag, so getUploading and
        // getDownloading stay in step with what is shown.
        if (id == ID_UPLOAD) {
            sUploading = false;
        } else if (id == ID_DOWNLOAD) {
            sDownloading = false;
        }
    }

    public static void clearAllNotifications(Context context) {
        initManager(context);
        sManager.cancelAll();
        sUploading = false;
        sDownloading = false;
    }

    public static void cancelAll(Context context) {
        clearAllNotifications(context);
    }
}
