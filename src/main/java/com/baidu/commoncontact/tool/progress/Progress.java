/*
 * Maps one step's current and maximum counts onto that step's slice of the overall percent and
 * reports each change to its ProgressManager. Call setMax before setCurrent or increaseProgress,
 * since a zero maximum clamps the current count to zero.
 */
package com.baidu.commoncontact.tool.progress;

public class Progress {
    private ProgressManager mManager;
    private int mMinPercent;
    private int mTotalPercentage;
    private long mMaxValue;
    private long mCurrentValue;

    public Progress(ProgressManager manager, int minPercent, int totalPercentage) {
        mManager = manager;
        mMinPercent = minPercent;
        mTotalPercentage = totalPercentage;
    }

    private int getValuePercent() {
        return mMaxValue > 0 ? (int) (mCurrentValue * 100 / mMaxValue) : 0;
    }

    public int getPercent() {
        // With a slice of 25 starting at 25 and a count of 3 of 4: 75 * 25 / 100 = 18, giving 43.
        // A zero maximum reports the whole slice, which here is 50.
        int value = mMinPercent + getValuePercent() * mTotalPercentage / 100;
        if (mMaxValue <= 0) {
            value = mMinPercent + mTotalPercentage;
        }
        return value;
    }
    
    public void increaseProgress() {
        increaseProgress(1);
    }
    
    public void increaseProgress(int val) {
        mCurrentValue = Math.min(mCurrentValue + val, mMaxValue);
        mManager.updateProgress(getPercent());
    }
    
    public void setCurrent(long count) {
        mCurrentValue = Math.min(count, mMaxValue);
        mCurrentValue = Math.max(mCurrentValue, 0);
        mManager.updateProgress(getPercent());
    }
    
    public void setMax(long count) {
        mMaxValue = Math.max(count, 0);
    }
    
}
