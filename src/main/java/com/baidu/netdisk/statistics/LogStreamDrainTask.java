/*
 * Runs the statistics upload off the calling thread. It reports the start to
 * NetdiskStatisticsLog.uploadListener, then posts the stream through postLogFile.
 */
package com.baidu.netdisk.statistics;

import java.io.InputStream;

/**
 * Posts the statistics file on a worker thread.
 */
class LogStreamDrainTask implements Runnable {
    private final InputStream in;

    LogStreamDrainTask(InputStream in) {
        this.in = in;
    }

    @Override
    public void run() {
        // uploadListener must be set before this runs, or this call fails.
        NetdiskStatisticsLog.uploadListener.onUploadStart();
        NetdiskStatisticsLog.postLogFile(in);
    }
}
