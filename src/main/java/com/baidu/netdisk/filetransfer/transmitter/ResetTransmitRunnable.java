/*
 * Runnable that resets a DownloadTransmitter's retry and error counters, restarts it, then clears
 * its transmit bean.
 */
package com.baidu.netdisk.filetransfer.transmitter;

/**
 * 重置下载器、恢复下载的Runnable
 */
class ResetTransmitRunnable implements Runnable {

    final DownloadTransmitter transmitter;

    ResetTransmitRunnable(DownloadTransmitter downloadTransmitter) {
        transmitter = downloadTransmitter;
    }

    @Override
    public void run() {
        // The status callback is optional, so onStart fires only when one was configured, and
        // always before the restart.
        if (transmitter.options.getStatusCallback() != null) {
            transmitter.options.getStatusCallback().onStart();
        }
        transmitter.retryCount = 0;
        transmitter.errorCount = 0;
        transmitter.restart();
        // 重置transmitBean
        transmitter.setTransmitBean(null);
    }
}
