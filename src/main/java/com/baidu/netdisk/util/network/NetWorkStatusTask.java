/*
 * Runnable that reports the current connectivity and Wi-Fi state to the monitor's listener,
 * holding the monitor's checkFinished flag false while it runs.
 */
package com.baidu.netdisk.util.network;

import com.baidu.netdisk.util.Logger;

/**
 * 
 * <pre>
 * 网络状态检测任务
 * </pre> 
 */

class NetWorkStatusTask implements Runnable {

    final NetWorkMonitor monitor;
    
    NetWorkStatusTask(NetWorkMonitor monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void run() {
        monitor.checkFinished.set(false);
        Logger.debug("NetWorkMonitor", "isConnected=" + NetWorkStatus.isConnected() + " isWifi=" + NetWorkStatus.isWifi());
        if (monitor.listener != null) {
            // These calls normally hit the 10-second caches that the log line just above filled.
            monitor.listener.onNetWorkChanged(NetWorkStatus.isConnected(), NetWorkStatus.isWifi());
        }
        monitor.checkFinished.set(true);
    }
}
