/*
 * While it waits, NetdiskStatisticsLog.checking is true, so other callers can see that a delayed
 * send is already pending. The finally block clears the flag whether the upload ran or the wait
 * was interrupted.
 */
package com.baidu.netdisk.statistics;

import com.baidu.netdisk.util.Logger;

/**
 * Waits a minute after a screen was left, then sends the statistics; one wait at a time.
 */
class DelayedStatisticsSendTask implements Runnable {
    /**
     * 60 × 1000 = 60,000 ms, which is one minute.
     */
    static final long DELAY_MS = 60 * 1000;

    @Override
    public void run() {
        NetdiskStatisticsLog.checking = true;
        try {
            Thread.sleep(DELAY_MS);
            NetdiskStatisticsLog.uploadIfNetworkAvailable();
        } catch (InterruptedException e) {
            // An interrupted wait skips the upload.
            Logger.d("NetdiskStatisticsLog", "", e);
        } finally {
            NetdiskStatisticsLog.checking = false;
        }
    }
}
