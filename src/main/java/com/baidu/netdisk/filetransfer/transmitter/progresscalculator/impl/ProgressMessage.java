/*
 * Carries one slice size from addProgress to the calculator's handle method as a poolable message.
 * setOffset lets a pooled instance be refilled, and process zeroes the size.
 */
package com.baidu.netdisk.filetransfer.transmitter.progresscalculator.impl;

import com.baidu.netdisk.filetransfer.transmitter.util.msghandler.PoolableMessage;

/**
 * 进度消息
 */
class ProgressMessage extends PoolableMessage {

    /**
     * 进度计算器。
     */
    final MultiThreadProgressCalculator calculator;
    /**
     * 回调传输的大小。
     */
    long offset;

    public ProgressMessage(MultiThreadProgressCalculator calculator, long offset) {
        this.calculator = calculator;
        this.offset = offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public void process() {
        offset = 0L;
    }
}
