/*
 * Handler on the service's looper thread that runs each queued scan and stops the service for the
 * message's start id. It then broadcasts the sdcard scan finished action that
 * LocalFileScannerStateMonitor listens for.
 */
package com.baidu.netdisk.provider.localfile;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.Logger;

final class ScanResultHandler extends Handler {
    final LocalFileScannerService service;

    ScanResultHandler(LocalFileScannerService service) {
        super();
        this.service = service;
    }

    /**
     * Runs on the single looper thread, so scans from one service never overlap. The broadcast
     * follows scanFiles.
     */
    public void handleMessage(Message msg) {
        service.scanFiles();
        service.stopSelf(msg.arg1);

        Intent taskIntent = new Intent("com.baidu.netdisk.action.ACTION_SDCARD_SCANNER_FINISHED");
        service.sendBroadcast(taskIntent);

        Logger.info("LocalFileScanService", "scan done");
    }
}
