/*
 * A pooled message that carries either a timestamped byte count or a reset request to
 * MultiThreadRateCalculator, told apart by type. The three-argument constructor makes a data
 * message. The owner-only constructor makes a reset message with bytes and time left at 0. process
 * restores an empty data message, and senders set the type again on any reused instance.
 */
package com.baidu.netdisk.filetransfer.transmitter.ratecaculator.impl;

import com.baidu.netdisk.filetransfer.transmitter.util.msghandler.PoolableMessage;

/**
 * 速度消息。
 */
final class RateMessage extends PoolableMessage {
    /**
     * <code>TYPE_RESET_MESSAGE</code> 重置计算器
     */
    static final int TYPE_RESET_MESSAGE = 101;

    /**
     * <code>TYPE_DATA_MESSAGE</code> 传入块大小span
     */
    static final int TYPE_DATA_MESSAGE = 100;
    /**
     * 计算器。
     */
    final MultiThreadRateCalculator owner;
    /**
     * 块大小。
     */
    long bytes;
    /**
     * 块大小对应的时间。
     */
    long time;

    int type;

    RateMessage(MultiThreadRateCalculator rate, long bytes, long time) {
        this.owner = rate;
        this.bytes = bytes;
        this.time = time;
        this.type = TYPE_DATA_MESSAGE;
    }

    RateMessage(MultiThreadRateCalculator rate) {
        this.owner = rate;
        type = TYPE_RESET_MESSAGE;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void process() {
        bytes = 0;
        time = 0;
        type = TYPE_DATA_MESSAGE;
    }
}
