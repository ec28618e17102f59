/*
 * Sends one activity report per event kind through FileSystemServiceHelper.sendActive2, each
 * public method naming its kind. All but activeNetdisk use the application context, so they can be
 * called from code that holds no context.
 */
package com.baidu.netdisk.util;

import android.content.Context;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.service.FileSystemServiceHelper;

/**
 * Reports the user's daily activity by kind; the service sends each kind at most once a day.
 */
public class DailyActiveUtils {

    private static void active(Context context, String type) {
        FileSystemServiceHelper.sendActive2(context, null, type);
    }

    public static void activeNetdisk(Context context) {
        active(context, "active_netdisk");
    }

    public static void activeFrontdesk() {
        active(NetDiskApplication.getAppContext(), "active_frontdesk");
    }

    public static void activeLogout() {
        active(NetDiskApplication.getAppContext(), "active_logout");
    }

    public static void activeBackgroundUpload() {
        active(NetDiskApplication.getAppContext(), "active_background_upload");
    }

    public static void activeBackgroundAlbumBackup() {
        active(NetDiskApplication.getAppContext(), "active_background_album_backup");
    }

    /** Counts only when messages were backed up. */
    public static void activeBackgroundSms(int count) {
        if (count > 0) {
            active(NetDiskApplication.getAppContext(), "active_background_sms");
        }
    }

    /**
     * Like the SMS report, a count of 0 or below sends nothing.
     */
    public static void activeBackgroundPim(int count) {
        if (count > 0) {
            active(NetDiskApplication.getAppContext(), "active_background_pim");
        }
    }
}
