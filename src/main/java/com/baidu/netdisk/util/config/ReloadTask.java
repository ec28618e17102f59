/*
 * Runnable that drops its thread to the lowest priority, then calls ConfigFacade.reset, which
 * saves the store.
 */
package com.baidu.netdisk.util.config;

import android.os.Process;

final class ReloadTask implements Runnable {
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        ConfigFacade.reset();
    }
}
