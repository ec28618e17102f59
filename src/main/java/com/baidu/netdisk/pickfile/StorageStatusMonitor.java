/*
 * Receives media mount and unmount broadcasts and forwards them to a listener as SD card or
 * internal storage changes. Constructing an instance registers it with the application context at
 * once, so each instance needs a matching unregister, which also drops the listener. Broadcast
 * paths are matched against the storage paths DeviceStorageManager reports.
 */
package com.baidu.netdisk.pickfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.storage.DeviceStorageManager;

/**
 * 注册 存储空间变化的信号，分别识别内、外部存储的状态变化，并对应回调到具体的方法里。
 *
 */

public class StorageStatusMonitor extends BroadcastReceiver {

    /**
     * Starts from the default storage info and is replaced by the external info on each mount
     * broadcast, so later broadcasts are compared against those paths.
     */
    private DeviceStorageManager storageInfo = DeviceStorageManager.getDefault();

    private StorageStatusMonitor$StateChangeListener listener;

    public StorageStatusMonitor(StorageStatusMonitor$StateChangeListener listener) {
        this.listener = listener;
        register();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.debug("UI", "intent.getAction()= " + intent.getAction());

        // 收到卸载、挂载的广播
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED) || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                // 如果是挂载广播，获取新的外部存储信息
                storageInfo = DeviceStorageManager.getExternal();
            }

            // 对应到响应的处理方法里
            if (intent.getData().getPath().equals(storageInfo.getSdCardPath())) {
                Logger.info("UI", "SD card state changed");
                listener.onSdCardStateChanged();
            } else if (intent.getData().getPath().equals(storageInfo.getInternalPath())) {
                Logger.info("UI", "internal storage state changed");
                listener.onInternalStorageStateChanged();
            }
        }

    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: data URI, and a filter with no data scheme would not
        // match them.
        filter.addDataScheme("file");

        Context context = NetDiskApplication.getAppContext();
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        Context context = NetDiskApplication.getAppContext();
        context.unregisterReceiver(this);

        // Drops the listener reference held since construction once the receiver is unregistered.
        listener = null;
    }

}
