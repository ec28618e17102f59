/*
 * Mutable progress snapshot handed to IPimTaskListener.onProgress: total and current counts, a
 * percentage and a message. The percentage is recomputed only inside setCurrentCount from the
 * total stored at that moment, so setTotalCount must be called first for it to be meaningful.
 * setProgress can also overwrite the percentage directly, and a later setCurrentCount replaces
 * that value again.
 */
package com.baidu.pimcontact;

public class PimProgressBean {
    /**
     * 总个数
     */
    private long mTotalCount;

    /**
     * 当前个数
     */
    private long mCurrentCount;

    /**
     * 进度
     */
    private int mProgress;

    /**
     * 当前信息
     */
    private String mMessage;

    /**
     * 获取当前个数
     * 
     * @return currentCount
     */
    public final long getCurrentCount() {
        return mCurrentCount;
    }

    /**
     * 获取当前信息
     * 
     * @return message
     */
    public final String getMessage() {
        return mMessage;
    }

    /**
     * 获取进度(百分比)
     * 
     * @return progress
     */
    public final int getProgress() {
        return mProgress;
    }

    /**
     * 获取总个数
     * 
     * @return totalCount
     */
    public final long getTotalCount() {
        return mTotalCount;
    }

    /**
     * 设置当前个数，并据此更新进度(总个数未知时为-1)
     * 
     * @param currentCount
     */
    public final void setCurrentCount(long currentCount) {
        this.mCurrentCount = currentCount;
        int progress = -1;
        // Example: total 200 and current 50 give 50 * 100 / 200 = 25; integer division truncates,
        // so 199 of 200 gives 99, and the multiply is done in long before the int cast.
        if (mTotalCount > 0) {
            progress = (int)(mCurrentCount * 100 / mTotalCount);
        }
        setProgress(progress);
    }

    /**
     * 设置当前信息
     * 
     * @param message
     */
    public final void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * 设置进度(百分比)
     * 
     * @param progress
     */
    public final void setProgress(int progress) {
        this.mProgress = progress;
    }

    /**
     * 设置总个数
     * 
     * @param totalCount
     */
    public final void setTotalCount(long totalCount) {
        this.mTotalCount = totalCount;
    }
}
