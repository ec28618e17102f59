package com.baidu.netdisk.filetransfer.transmitter.progresscalculator;

/**
 * 进度计算器，可以计算文件传输进度，并进行回调。
 */
public interface IProgressCalculator {

    /**
     * 重置进度计算器。<br/>
     * 
     * @param offset
     *            已经传输的偏移量
     * @param size
     *            需传输的总大小
     */
    public void reset(long offset, long size);

    /**
     * 增加传输大小。
     * 
     * @param sliceSize
     *            本次传输的大小
     */
    public void addProgress(long sliceSize);

    /**
     * 资源清理。
     */
    void clear();
}
