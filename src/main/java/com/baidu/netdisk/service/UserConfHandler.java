/*
 * Background-thread handler for UserConfService. Each message carries the intent in obj and the
 * start id in arg1. The handler runs the intent through handleIntent, then calls stopSelf with
 * that id, so the service stops only when that request was the latest start.
 */
package com.baidu.netdisk.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

final class UserConfHandler extends Handler {

    private WeakReference<UserConfService> serviceRef;

    public UserConfHandler(UserConfService service, Looper looper) {
        super(looper);
        serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        UserConfService service = serviceRef.get();
        // The service is held weakly, so a message that arrives after it has been collected is
        // logged and skipped.
        if (service == null) {
            Logger.e("UserConfService", "service is null");
            return;
        }

        Intent intent = (Intent) msg.obj;
        service.handleIntent(intent);
        service.stopSelf(msg.arg1);
    }
}
