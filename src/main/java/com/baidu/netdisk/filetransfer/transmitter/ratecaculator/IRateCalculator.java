package com.baidu.netdisk.filetransfer.transmitter.ratecaculator;

/**
 * 速度计算器，可以按一定时间间隔计算传输速度，并进行回调。
 */
public interface IRateCalculator {

    /**
     * 增加传输大小。
     * 
     * @param sliceSize
     *            本次传输的大小
     */
    public void addBytes(long sliceSize);

    /**
     * 重置速度计算器。
     */
    public void reset();
}
