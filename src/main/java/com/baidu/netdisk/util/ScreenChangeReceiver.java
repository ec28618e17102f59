/*
 * Logs every screen broadcast it gets and, on screen-off, starts the album backup through its
 * manager; any other action is only logged.
 */
package com.baidu.netdisk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;

/**
 * While the screen is off nobody uses the app, so the album backup may run; it stops again when
 * a screen of the app comes to the front.
 */
public class ScreenChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("ScreenChangeReceiver", intent.getAction());
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            AlbumBackupRestoreManager.getInstance().startBackup();
        }
    }
}
