/*
 * Tells NetdiskService that the album changed when a photo or video change message arrives, but
 * only if auto backup for that kind of media is switched on. The service is held weakly, so late
 * messages are logged and ignored once it is gone.
 */
package com.baidu.netdisk.service;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

import java.lang.ref.WeakReference;

class MediaNumChangeHandler extends Handler {

    private WeakReference<NetdiskService> serviceRef;

    public MediaNumChangeHandler(NetdiskService service) {
        serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        NetdiskService service = serviceRef.get();
        if (service == null) {
            Logger.d("NetdiskService", "service is null");
            return;
        }

        switch (msg.what) {
            // Code 1 (PHOTO_NUM_CHANGE) is gated on photo auto backup and code 2
            // (VIDEO_NUM_CHANGE) on video auto backup; both end in the same onAlbumNumChanged
            // call, so a video change still triggers it when only photo backup is off.
            case 1:
                Logger.d("NetdiskService", "RegisterHandler::PHOTO_NUM_CHANGE");
                if (NetDiskUtils.isPhotoAutoBackupEnabled()) {
                    service.onAlbumNumChanged();
                }
                break;
            case 2:
                Logger.d("NetdiskService", "RegisterHandler::VIDEO_NUM_CHANGE");
                if (NetDiskUtils.isVideoAutoBackupEnabled()) {
                    service.onAlbumNumChanged();
                }
                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
