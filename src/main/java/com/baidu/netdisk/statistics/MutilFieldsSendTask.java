/*
 * Waits checkIntervalMs and then calls tryUpload on the given log. The log's checking flag is true
 * for the whole wait, so other callers can see that a send is pending. The flag is cleared in
 * finally, even when an interrupt skips the upload.
 */
package com.baidu.netdisk.statistics;

import com.baidu.netdisk.util.Logger;

/**
 * Waits the check interval, then tries to send the multi-field statistics; one wait at a time.
 */
class MutilFieldsSendTask implements Runnable {
    private final NetdiskStatisticsLogForMutilFields log;

    MutilFieldsSendTask(NetdiskStatisticsLogForMutilFields log) {
        this.log = log;
    }

    @Override
    public void run() {
        log.checking = true;
        try {
            Thread.sleep(log.checkIntervalMs);
            log.tryUpload();
        } catch (InterruptedException e) {
            Logger.d("NetdiskStatisticsLogForMutilFields", "", e);
        } finally {
            log.checking = false;
        }
    }
}
