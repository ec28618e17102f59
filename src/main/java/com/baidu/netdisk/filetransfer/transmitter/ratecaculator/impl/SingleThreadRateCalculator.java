/*
 * Measures transfer speed on the calling thread without a dispatcher. addBytes accumulates byte
 * counts until at least a second of wall-clock time has passed since the period began. It then
 * computes bytes per second, smooths the value with RateWindow and passes it to the IRateCallback
 * with a formatted string. A startTime of -1 means no period has begun; reset returns to that
 * state and empties the window.
 */
package com.baidu.netdisk.filetransfer.transmitter.ratecaculator.impl;

import com.baidu.netdisk.filetransfer.transmitter.ratecaculator.IRateCalculator;
import com.baidu.netdisk.filetransfer.transmitter.ratecallback.IRateCallback;
import com.baidu.netdisk.util.NetDiskUtils;

/**
 * 单线程环境下，速度计算器。
 */
public class SingleThreadRateCalculator implements IRateCalculator {

    /**
     * 速度回调接口
     */
    private IRateCallback callback;

    /**
     * 窗口，用于求平均速度。
     */
    private RateWindow window;

    /**
     * 一段时间间隔内 总的块大小。
     */
    private long totalBytes = 0;

    /**
     * 计算周期的起始时间
     */
    private long startTime = -1;

    public SingleThreadRateCalculator(IRateCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("IRateCallback must not null");
        }
        this.callback = callback;
        window = new RateWindow();
    }

    @Override
    public void addBytes(long sliceSize) {
        totalBytes += sliceSize;
        long end = System.currentTimeMillis();
        // The first call only starts the period, but its bytes are already counted. E.g. 500, 700
        // and 800 bytes at the start, +400 and +1000 ms give 2000 bytes over 1000 ms, which is
        // 2000 bytes/s before smoothing.
        if (startTime == -1) {
            startTime = end;
        } else {
            long diffTime = end - startTime;
            if (diffTime >= 1000L) {
                sendCallback(totalBytes, diffTime);
                totalBytes = 0;
                startTime = end;
            }
        }
    }

    @Override
    public void reset() {
        totalBytes = 0;
        startTime = -1;
        window.clear();
    }

    /**
     * 进行回调 用于更新进度
     * 
     * @param sumSize
     *            传入的总块大小
     */
    private void sendCallback(long sumSize, long diffTime) {
        if (0 != diffTime) {
            long rate = sumSize * 1000 / diffTime;
            rate = window.addAndAverage(rate);

            String formatSize = NetDiskUtils.formatFileSize(rate);
            String formatRate = formatSize + "/s";
            callback.onRateChanged(rate, formatRate);
        }

    }
}
