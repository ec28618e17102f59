/*
 * Base for progress callbacks: subclasses implement onProgress, and by default work continues with
 * an interval of 200.
 */
package com.baidu.devicesecurity.pcs;

public abstract class BaiduPCSStatusListener {

    /**
     * progress callback
     */
    public abstract void onProgress(long amount, long totalAmount);

    public boolean toContinue() {
        return true;
    }

    public long progressInterval() {
        return 200;
    }
}
