/*
 * Smooths rates by averaging the last ten values held in a CircularQueue; once ten are held, each
 * new rate overwrites the oldest.
 */
package com.baidu.netdisk.filetransfer.transmitter.ratecaculator.impl;

/**
 * 速率平滑。
 */
class RateWindow {

    /**
     * 滑动窗口大小
     */
    private static final int WINDOW_SIZE = 10;

    /**
     * 窗口数据
     */
    private CircularQueue<Long> window = new CircularQueue<Long>(WINDOW_SIZE);

    public RateWindow() {
    }

    /**
     * 计算平均值，平滑。
     * 
     * @param currentRate
     *            当前速度
     */
    long addAndAverage(long currentRate) {
        window.add(currentRate);

        long itemTotalRate = 0;
        for (Long item : window) {
            itemTotalRate += item;
        }

        // After the add, size is at least one, so this never divides by zero; e.g. adding 100 then
        // 200 returns 150.
        return itemTotalRate / window.size();
    }

    void clear() {
        window.clear();
    }
}
