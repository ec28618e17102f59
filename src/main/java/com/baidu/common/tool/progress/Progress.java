/*
 * Maps one step's own count (current out of max) onto its slice of the 0–100 overall bar and
 * pushes the result to its ProgressManager after every change. Call setMax before setCurrent or
 * increaseProgress, because both clamp the current value to the max. While the max is 0, the step
 * reports the full upper bound of its slice.
 */
package com.baidu.common.tool.progress;

/**
 * 进度条中的某一步。支持根据最大值自动换算出进度百分比。
 * 
 */
public class Progress {
    /** 进度条的最大值。 */
    private long mMaxValue;
    /** 当前任务进度，与mMaxValue相关。 */ 
    private long mCurrentValue;

    /** 本步骤在整个进度条中的起始百分比点。 */
    private int mMinPercent;
    /** 本步骤在整个进度条中的最大百分比点。 */ 
    private int mMaxPercentage;

    private ProgressManager mManager;

    /**
     * @param mgr
     *            所属的进度管理器
     * @param minPercent
     *            本步骤的起始百分比，[0,100]
     * @param maxPercent
     *            本步骤的结束百分比，[0,100]
     */
    public Progress(ProgressManager mgr, int minPercent, int maxPercent) {
        mManager = mgr;
        mMinPercent = minPercent;
        mMaxPercentage = maxPercent;
    }

    /** 计算内部数值表示的进度，[0,100]。 */
    private int getValuePercent() {
        // Integer division truncates, so 3 of 7 gives 300 / 7 = 42. A max of 0 returns 0 and
        // avoids division by zero.
        return (mMaxValue > 0) ? (int) (mCurrentValue * 100 / mMaxValue) : 0;
    }

    /**
     * 获取本步骤的进度百分比。
     * @return 返回本步骤相对于整个联系人操作的百分比。<br>
     * 例如本步骤的输入最小百分点是80，最大百分点是90，本步骤执行效果是10人中有5人，
     * 因此getValuePercent函数返回50，getPercent返回的数据则为80+(50%x10)=85.
     */
    public int getPercent() {
        int maxPercentage = mMaxPercentage;
        // Worked case: a slice of 40–60 with a value percent of 42 gives 40 + 20 * 42 / 100 = 40 +
        // 8 = 48.
        int percentage = mMinPercent + (maxPercentage - mMinPercent) * getValuePercent() / 100;

        // 未设置最大值时直接视为本步骤已完成；结果不超过本步骤的最大百分比。
        if (mMaxValue <= 0) {
            percentage = maxPercentage;
        }
        return Math.min(percentage, maxPercentage);
    }

    /**
     * 增加一点进度。
     */
    public void increaseProgress() {
        increaseProgress(1);
    }

    /**
     * 增加一定数量的进度，类似于增量式的进度通知。
     */
    public void increaseProgress(int value) {
        // Clamping keeps the count within the max. If setMax was never called, the max is 0, so a
        // positive increment leaves the count at 0 and the manager receives the slice's upper
        // bound.
        mCurrentValue = Math.min(mCurrentValue + value, mMaxValue);
        mManager.updateProgress(getPercent());
    }

    /**
     * 设置当前进度。
     * @param val
     *            步骤进度的最小值为0，最大值为最大进度值。
     */
    public void setCurrent(long val) {
        // The upper clamp runs first and the lower clamp second, so any negative input ends at 0
        // even when the max is 0.
        mCurrentValue = Math.min(val, mMaxValue);
        mCurrentValue = Math.max(mCurrentValue, 0);
        mManager.updateProgress(getPercent());
    }

    /**
     * 设置进度最大值。
     * @param n
     *            设置进度的最大值。如果是0或者负数，则当前步骤会被立即置为最后的值。
     */
    public void setMax(long n) {
        // Negative maxima are stored as 0, which getPercent treats as a finished step.
        mMaxValue = Math.max(n, 0);
    }

}
