/*
 * Splits a total of 100 into equal slices, one Progress per step id, and passes rising percentages
 * to the task listener through the shared bean.
 */
package com.baidu.commoncontact.tool.progress;

import android.util.SparseArray;

import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.PimProgressBean;

public class ProgressManager {

    private SparseArray<Progress> mTotalSteps;
    private long mLastPercent;
    private PimProgressBean mBean;
    private IPimTaskListener mPimTaskListener;

    public ProgressManager(PimProgressBean bean, IPimTaskListener listener, int[] steps) {
        mBean = bean;
        mPimTaskListener = listener;
        mTotalSteps = new SparseArray<Progress>();
        mBean.setTotalCount(getTotalProgress());
        // Integer division means three steps get slices of 33 starting at 0, 33 and 66, so
        // finishing all of them reports 99. A repeated step id keeps only the last Progress.
        int total = 100 / steps.length;
        for (int i = 0; i < steps.length; i++) {
            int minPercent = i * 100 / steps.length;
            Progress pro = new Progress(this, minPercent, total);
            mTotalSteps.put(steps[i], pro);
        }
    }

    public Progress getProgress(int step) {
        return mTotalSteps.get(step);
    }

    public int getTotalProgress() {
        return 100;
    }

    public void updateProgress(int percent) {
        // Only values above the last reported one get through, so the listener never sees the
        // percent go down.
        if (percent >= 0 && percent > mLastPercent) {
            mLastPercent = percent;
            mBean.setCurrentCount((int) mLastPercent);
            mPimTaskListener.onProgress(mBean);
        }
    }
}
