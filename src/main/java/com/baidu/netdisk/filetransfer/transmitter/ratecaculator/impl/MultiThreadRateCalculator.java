/*
 * Measures transfer speed from byte counts through a MessageDispatcher built with this object as
 * its handler; accumulate and resetState are the only methods that change the counters and the
 * window. addBytes stamps each chunk with wall-clock time in the caller and sends a data
 * RateMessage. reset sends a reset message and then shuts the dispatcher down. handle sends data
 * messages to accumulate and all other types to resetState. Once the stamped times span at least a
 * second, the bytes become a bytes-per-second rate, smoothed by RateWindow and given to the
 * IRateCallback with a formatted string.
 */
package com.baidu.netdisk.filetransfer.transmitter.ratecaculator.impl;

import com.baidu.netdisk.filetransfer.transmitter.ratecaculator.IRateCalculator;
import com.baidu.netdisk.filetransfer.transmitter.ratecallback.IRateCallback;
import com.baidu.netdisk.filetransfer.transmitter.util.msghandler.IMessageHandler;
import com.baidu.netdisk.filetransfer.transmitter.util.msghandler.MessageDispatcher;
import com.baidu.netdisk.filetransfer.transmitter.util.msghandler.PoolableMessage;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

/**
 * 多线程环境下，速度计算器。
 */
public class MultiThreadRateCalculator implements IRateCalculator, IMessageHandler {

    /**
     * 窗口，用于求平均速度。
     */
    private RateWindow window;

    /**
     * 消息处理器。
     */
    private MessageDispatcher<RateMessage> messagePool;

    /**
     * 速度回调接口
     */
    private IRateCallback callback;

    /**
     * 一段时间间隔内 总的块大小。
     */
    private long totalBytes = 0;

    /**
     * 计算周期的起始时间
     */
    private long startTime = 0;

    /**
     * 计算周期的结束时间
     */
    private long endTime = 0;

    public MultiThreadRateCalculator(IRateCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("IRateCallback must not null");
        }
        this.callback = callback;
        window = new RateWindow();
        messagePool = new MessageDispatcher<>(this);
    }

    @Override
    public void addBytes(long bytes) {
        // 本地时间,当前传入的块大小对应的时间.
        long time = System.currentTimeMillis();
        // The time is stamped before the message is sent, so the rate reflects when bytes were
        // reported rather than when they are handled. A pooled message gets its bytes, time and
        // data type set again.
        RateMessage rateMessage = messagePool.obtain();
        if (rateMessage == null) {

            rateMessage = new RateMessage(this, bytes, time);
        } else {
            rateMessage.setBytes(bytes);
            rateMessage.setTime(time);
            rateMessage.setType(RateMessage.TYPE_DATA_MESSAGE);
        }
        messagePool.send(rateMessage);
    }

    @Override
    public void reset() {
        // A pooled message is switched to the reset type; a new one from the one-argument
        // constructor already has it.
        RateMessage msg = messagePool.obtain();
        if (msg == null) {
            msg = new RateMessage(this);
        } else {
            msg.setType(RateMessage.TYPE_RESET_MESSAGE);
        }
        messagePool.send(msg);
        messagePool.shutdown();
    }

    /**
     * 更新速度。
     * 
     * @param countSize
     *            本次时间间隔内的大小
     * @param countTime
     *            本地时间
     */
    private void accumulate(long countSize, long countTime) {
        Logger.d("MultiThreadRateCaculator", "doCalculate deltaSize = " + countSize + " time = " + countTime);

        totalBytes += countSize;

        // Zero means no timestamp yet. Each stamp only widens the range, keeping the earliest as
        // startTime and the latest as endTime, so a stamp older than the current start still
        // extends the span.
        if (0 == startTime) {
            startTime = countTime;
        } else {
            if (startTime > countTime) {
                startTime = countTime;
            }
        }

        if (0 == endTime) {
            endTime = countTime;
        } else {
            if (endTime < countTime) {
                endTime = countTime;
            }
        }

        // E.g. 1000, 2000 and 3000 bytes stamped at 5000, 5600 and 6200 ms give a span of 1200, so
        // sendCallback(6000, 1200) computes 5000 bytes/s before smoothing.
        long pulseInterval = endTime - startTime;
        if (pulseInterval >= 1000L) {
            sendCallback(totalBytes, pulseInterval);
            // 只重置计数，保留平滑窗口
            totalBytes = 0;
            startTime = 0;
            endTime = 0;
        }
    }

    /**
     * Unlike the end of a period in accumulate, this also empties the smoothing window, so the
     * next rate is not averaged with older ones.
     */
    private void resetState() {
        totalBytes = 0;
        startTime = 0;
        endTime = 0;
        window.clear();
    }

    /**
     * 进行回调 用于更新进度
     * 
     * @param sumSize
     *            传入的总块大小
     */
    private void sendCallback(long sumSize, long diffTime) {
        Logger.d("MultiThreadRateCaculator", "sendCallback sumSize = " + sumSize + " pulseInterval = " + diffTime);
        if (0 != diffTime) {
            // Converts to bytes per second; multiplying by 1000 before the integer division keeps
            // precision.
            long rate = sumSize * 1000 / diffTime;
            rate = window.addAndAverage(rate);

            String formatSize = NetDiskUtils.formatFileSize(rate);
            String formatRate = formatSize + "/s";
            callback.onRateChanged(rate, formatRate);
        }

    }

    @Override
    public void handle(PoolableMessage msg) {

        RateMessage rateMessage = (RateMessage) msg;
        // Any type other than TYPE_DATA_MESSAGE is treated as a reset.
        if (RateMessage.TYPE_DATA_MESSAGE == rateMessage.type) {
            accumulate(rateMessage.bytes, rateMessage.time);
        } else {
            resetState();
        }
    }
}
