/*
 * Handles a click on the album backup notification. It first unregisters itself through the
 * service, so it handles one click per registration, then cancels the album notification. For the
 * "no longer appear" action only, it also records that the album backup notification was
 * dismissed.
 */
package com.baidu.netdisk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.util.AlbumBackupSettings;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NotificationUtil;

class NotificationClickReceiver extends BroadcastReceiver {

    final NetdiskService service;

    NotificationClickReceiver(NetdiskService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.unregisterClickReceiver();
        NotificationUtil.cancelAlbumNotification(context);

        // Any other action only cancels the notification and leaves the dismissal setting
        // unchanged.
        if(intent.getAction().equals("com.baidu.netdisk.NOTIFICATION_BUTTON_CLICK_ACTION_NO_LONGER_APPEAR")) {
            Logger.d("NetdiskService", "mOnClickReceiver::");
            AlbumBackupSettings.markNotificationAlbumBackupDismissed();
        }
    }
}
