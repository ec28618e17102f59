/*
 * Forwards each message on the given looper to FileSystemService.handleMessage. Once the service
 * has been garbage collected, messages that arrive are dropped.
 */
package com.baidu.netdisk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * FileSystemService的Handler,弱引用持有service.
 */
final class ServiceHandler extends Handler {

    private WeakReference<FileSystemService> serviceRef;

    public ServiceHandler(FileSystemService service, Looper looper) {
        super(looper);
        serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        // get returns null after collection, which is the one case where a message is not handled.
        FileSystemService service = serviceRef.get();
        if (service != null) {
            service.handleMessage(msg);
        }
    }
}
