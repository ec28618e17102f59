/*
 * Turns image-change messages into album backup notifications on NetdiskService. The service is
 * held only through a weak reference, so a message that arrives after the service has been
 * collected is logged and dropped, and the handler does not keep the service alive.
 */
package com.baidu.netdisk.service;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.backup.albumbackup.AlbumCursorLoader;
import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

class ImagesNumChangeHandler extends Handler {

    private WeakReference<NetdiskService> serviceRef;

    public ImagesNumChangeHandler(NetdiskService service) {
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
            // Only code 3, logged as IMAGES_NUM_CHANGE, is acted on; every other code goes
            // straight to the base handler.
            case 3:
                Logger.d("NetdiskService", "RegisterImagesHandler::IMAGES_NUM_CHANGE"
                        +"arg1::"+msg.arg1+":msg.arg2 :"+msg.arg2);
                // A second argument equal to SCREENSHOT_FOUND marks the change as a screenshot,
                // and arg1 is passed on unchanged, e.g. arg1 4 with arg2 SCREENSHOT_FOUND calls
                // showAlbumBackupNotification(4, true).
                boolean isScreenShot = (msg.arg2 == AlbumCursorLoader.SCREENSHOT_FOUND);
                service.showAlbumBackupNotification(msg.arg1, isScreenShot);
                break;

            default:
                break;
        }

        super.handleMessage(msg);
    }
}
