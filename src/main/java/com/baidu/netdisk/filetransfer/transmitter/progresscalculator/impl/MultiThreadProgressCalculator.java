/*
 * Turns transferred slice sizes into a percentage from 0 to 100 and reports it to an
 * IProgressCallback about every half second at most. addProgress wraps each slice size in a
 * ProgressMessage and passes it to a MessageDispatcher that was built with this object as its
 * handler. It reuses a pooled message when obtain returns one. handle unpacks the message into
 * updateProgress, which is the only method that changes offset and lastReportTime after reset.
 * reset sets the starting offset and the total size. Until a non-zero total is set, offset grows
 * but no report is made.
 */
package com.baidu.netdisk.filetransfer.transmitter.progresscalculator.impl;

import android.os.SystemClock;

import com.baidu.netdisk.filetransfer.transmitter.progresscalculator.IProgressCalculator;
import com.baidu.netdisk.filetransfer.transmitter.progresscallback.IProgressCallback;
import com.baidu.netdisk.filetransfer.transmitter.util.msghandler.IMessageHandler;
import com.baidu.netdisk.filetransfer.transmitter.util.msghandler.MessageDispatcher;
import com.baidu.netdisk.filetransfer.transmitter.util.msghandler.PoolableMessage;
import com.baidu.netdisk.util.Logger;

/**
 * 多线程环境下，进度计算器。
 */
public class MultiThreadProgressCalculator implements IProgressCalculator, IMessageHandler {

    private static final String LOG_TAG = "MultiThreadProgressCalculator";
    /**
     * 回调频率，默认半秒。
     */
    private static final long CALLBACK_PERIOD = 500L;
    /**
     * 消息处理器。
     */
    private MessageDispatcher<ProgressMessage> messagePool;
    /**
     * 进度回调接口。
     */
    private IProgressCallback callback;
    /**
     * 已经传输的大小。
     */
    private long offset;
    /**
     * 总共需要传输的大小。
     */
    private long totalSize;
    /**
     * 上一次进行回调的时间。
     */
    private long lastReportTime;

    public MultiThreadProgressCalculator(IProgressCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("IRateCallback must not null");
        }
        this.callback = callback;
        messagePool = new MessageDispatcher<>(this);
    }

    @Override
    public void reset(long offset, long size) {
        messagePool.shutdownNow();
        // offset is the starting point, so a resumed transfer starts from the bytes already done;
        // e.g. reset(400, 1000) reports 40 once a later slice crosses the throttle.
        this.offset = offset;
        this.totalSize = size;
    }

    @Override
    public void addProgress(long sliceSize) {
        // obtain may return null, and then a fresh message is built; otherwise the pooled one is
        // refilled with this slice size.
        ProgressMessage progressMessage = messagePool.obtain();
        if (progressMessage == null) {
            progressMessage = new ProgressMessage(this, sliceSize);
        } else {
            progressMessage.setOffset(sliceSize);
        }
        messagePool.send(progressMessage);
    }

    private void updateProgress(long offset) {
        // The slice is added before the zero-total check, so bytes keep counting even while no
        // total is known.
        this.offset += offset;

        if (0 == totalSize) {
            return;
        }

        // Multiplies by 100 before dividing so the integer percentage keeps precision; e.g. 250 of
        // 1000 gives 25, while 1200 of 1000 gives 120, which is logged here and clamped to 100
        // below.
        int progress = (int) (this.offset * 100 / totalSize);
        if (progress > 100) {
            Logger.e(LOG_TAG, "offset=" + this.offset + ",size=" + totalSize);
        }

        long now = SystemClock.elapsedRealtime();
        // A report is sent only when more than 500 ms of elapsedRealtime have passed since the
        // last one; slices in between just advance offset.
        if (now - lastReportTime > CALLBACK_PERIOD) {
            lastReportTime = now;
            if (progress >= 100) {
                progress = 100;
            }
            if (progress < 0) {
                progress = 0;
            }

            if (null != callback) {
                callback.onProgress(progress, this.offset);
            }
        }
    }

    @Override
    public void handle(PoolableMessage message) {
        ProgressMessage progressMessage = (ProgressMessage) message;
        updateProgress(progressMessage.offset);
    }

    @Override
    public void clear() {

        messagePool.shutdown();
    }
}
