/*
 * Turns per-step item counts into one progress value from 0 to 100 and pushes it to an optional
 * listener. Callers register each step's item total with addTask, then report finished items with
 * setTaskProgress. Each report adds its fraction of the step's ProcessorState weight to a running
 * float total. setTotalProgress clamps that total and sends its integer part in a PimProgressBean.
 */
package com.baidu.pimcontact.contact.business.worker.progress;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.PimProgressBean;

import java.util.HashMap;
import java.util.Map;

public class ProgressManager {

    private static final String TAG = "ProgressManager";

    private static final int MAX = 100;
    private static final int MIN = 0;

    private static final int LIMIT_MAX = 99;
    private static final int LIMIT_MIN = 1;
    private IPimTaskListener mListener = null;

    /**
     * Maps a step id to its total item count; the ids must also be ProcessorState constants,
     * because weights are looked up by the same id.
     */
    private Map<Integer, Integer> mTaskCountsMap = null;

    private static final int DEFAULT_INCREAMENT = 1;

    private float mTotalProgress = 0f;

    private ProcessorState mState = null;

    public ProgressManager() {
        this(null);
    }

    public ProgressManager(IPimTaskListener listener) {
        super();
        mListener = listener;
        mTaskCountsMap = new HashMap<Integer, Integer>();
        mState = new ProcessorState();
    }

    /**
     * A repeated id is only logged, and the new count replaces the old one.
     */
    public void addTask(int id, int totalCount) {

        if (mTaskCountsMap.containsKey(id)) {
            BaiduLogUtil.w(TAG, "id " + id + " has added!!!!!");
        }

        mTaskCountsMap.put(id, totalCount);

        BaiduLogUtil.i(TAG, "add id:" + id + " count:" + totalCount);
    }

    public void setPimTaskListener(IPimTaskListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 更新
     */

    public void setTaskProgress(int id) {
        setTaskProgress(id, DEFAULT_INCREAMENT);
    }

    public void setTaskProgress(int id, int increamentCount) {
        Integer totalCount = mTaskCountsMap.get(id);
        int weight = mState.getProcessorWeight(id);

        float increament = 0f;
        // With no registered count, or a count of 0, the step gets its whole weight at once and
        // its weight is set to 0, so later calls for that id add nothing.
        if (totalCount == null || totalCount == 0) {
            increament = 1f * weight;
            mState.setProcessorWeight(id, 0);
        } else {
            // Example: weight 13, total 26 and increment 2 give 2/26*13 = 1.0 point.
            increament = ((float) increamentCount / (float) totalCount) * weight;
        }

        BaiduLogUtil.i(TAG, "increament increamentCount:" + increamentCount + " totalCount:" + totalCount + " increament"
                + increament + " weight:" + weight);
        setTotalProgress(mTotalProgress + increament);

    }

    public void setTotalProgress(float progress) {
        BaiduLogUtil.i(TAG, "set progress:" + progress);
        // Above 100 the total becomes 99 and below 0 it becomes 1, while exactly 100 is kept. The
        // bean gets the truncated int, so 42.9 reports 42.
        if (progress > MAX) {
            mTotalProgress = LIMIT_MAX;
        } else if (progress < MIN) {
            mTotalProgress = LIMIT_MIN;
        } else {
            mTotalProgress = progress;
        }

        BaiduLogUtil.i(TAG, "totalProgress:" + mTotalProgress);
        PimProgressBean progressBean = new PimProgressBean();
        progressBean.setProgress((int) mTotalProgress);
        if (mListener != null) {
            mListener.onProgress(progressBean);
        }
    }

}
