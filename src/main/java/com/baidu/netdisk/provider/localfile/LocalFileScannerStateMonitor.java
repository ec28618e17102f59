/*
 * Broadcast receiver that turns two completion broadcasts into listener callbacks. One is the
 * system media scanner's finish action. The other is this app's sdcard scan finish action, which
 * ScanResultHandler sends after each scan. register attaches the receiver with one filter per
 * action, and unregister detaches it.
 */
package com.baidu.netdisk.provider.localfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisk.util.Logger;

public class LocalFileScannerStateMonitor extends BroadcastReceiver {

    private LocalFileScannerStateChangeListener listener;

    public interface LocalFileScannerStateChangeListener {
        public void onSdcardScanFinished();

        public void onMediaScanFinished();
    }

    public LocalFileScannerStateMonitor(LocalFileScannerStateChangeListener l) {
        super();
        listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the two registered ones causes no callback.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            Logger.info("LocalFileScannerStateMonitor", "LocalFileScannerStateMonitor:onReceive---- " + Intent.ACTION_MEDIA_SCANNER_FINISHED);
            listener.onMediaScanFinished();
        }
        else if (intent.getAction().equals("com.baidu.netdisk.action.ACTION_SDCARD_SCANNER_FINISHED")) {
            Logger.info("LocalFileScannerStateMonitor", "LocalFileScannerStateMonitor:onReceive---- com.baidu.netdisk.action.ACTION_SDCARD_SCANNER_FINISHED");
            listener.onSdcardScanFinished();
        }
    }

    public void register(Context context) {
        IntentFilter mediaScannerFinishFilter = new IntentFilter();
        mediaScannerFinishFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The media-scanner broadcast carries a file: URI, so this filter needs that scheme to
        // match it. The custom action carries no data, so it gets a separate filter without one.
        mediaScannerFinishFilter.addDataScheme("file");

        IntentFilter sdcardScannerFinishFilter = new IntentFilter();
        sdcardScannerFinishFilter.addAction("com.baidu.netdisk.action.ACTION_SDCARD_SCANNER_FINISHED");

        context.registerReceiver(this, mediaScannerFinishFilter);
        context.registerReceiver(this, sdcardScannerFinishFilter);
    }

    public void unregister(Context context) {
        // One call removes both registrations, because both used this receiver.
        context.unregisterReceiver(this);
    }
}
