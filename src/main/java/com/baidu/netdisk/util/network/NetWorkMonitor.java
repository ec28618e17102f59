/*
 * Registers itself for connectivity broadcasts on construction and debounces them on a main-thread
 * handler. Each broadcast, while checkFinished reads true, cancels the pending NetWorkStatusTask
 * and posts it again SETTLE_MS later. The task is built with this monitor. stop() must be called
 * to end the registration.
 */
package com.baidu.netdisk.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisk.NetDiskApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches connectivity changes and tells the listener, on the main thread, whether the network
 * is available and whether it is Wi-Fi. Changes that come while a check runs are folded into it.
 */
public class NetWorkMonitor extends BroadcastReceiver {

    public interface NetWorkChangeListener {
        void onNetWorkChanged(boolean isAvailable, boolean isWifi);
    }

    /** Changes settle for this long before they are checked. */
    static final long SETTLE_MS = 1000;

    final NetWorkChangeListener listener;
    final AtomicBoolean checkFinished = new AtomicBoolean(true);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NetWorkStatusTask task = new NetWorkStatusTask(this);

    public NetWorkMonitor(NetWorkChangeListener listener) {
        this.listener = listener;
        NetDiskApplication.getAppContext().registerReceiver(this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A burst of broadcasts within SETTLE_MS gives one check, SETTLE_MS after the last; while
        // checkFinished reads false, broadcasts are ignored.
        if (checkFinished.get()) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, SETTLE_MS);
        }
    }

    public void stop() {
        // Calling stop() twice makes unregisterReceiver throw IllegalArgumentException.
        handler.removeCallbacks(task);
        NetDiskApplication.getAppContext().unregisterReceiver(this);
    }
}
