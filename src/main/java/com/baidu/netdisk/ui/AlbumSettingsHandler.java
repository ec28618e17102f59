/*
 * Delivers messages to an AlbumSettings activity held only through a weak reference, so a queued
 * message does not keep the activity alive; message 5010 runs its album check.
 */
package com.baidu.netdisk.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

class AlbumSettingsHandler extends Handler {

    private WeakReference<AlbumSettings> settingsRef;

    public AlbumSettingsHandler(AlbumSettings activity) {
        this.settingsRef = new WeakReference<AlbumSettings>(activity);
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.debug("AlbumSettings", "msg.what::"+msg.what);
        AlbumSettings activity = settingsRef.get();
        // Messages that arrive after the activity was collected, or while it is being destroyed,
        // are dropped.
        if (activity == null || activity.isDestroying()) {
            return ;
        }
        switch (msg.what) {
            case 5010:
                Logger.debug("AlbumSettings", "MESSAGE_BACKUP_OPEN_IMMEDIATELY::");
                activity.handleAlbumCheck();
                break;
            default:
                break;
        }
    }


}
