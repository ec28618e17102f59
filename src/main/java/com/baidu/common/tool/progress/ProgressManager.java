/*
 * Splits a 0–100 overall bar into slices keyed by step id and hands out one Progress per slice. It
 * forwards every accepted percentage to the listener through the shared bean. The manager
 * remembers the last value it sent and drops any lower value, so steps should be driven in
 * ascending slice order. setStage and updateProgress both write into the same bean before calling
 * onProgress, so each notification carries the current stage and count together.
 */
package com.baidu.common.tool.progress;

import android.util.SparseArray;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.DBGUtil;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimProgressBean;

/**
 * 全局进度条类
 * 
 */
public class ProgressManager {

    private static final String tag = "ProgressManager";
    /** 返回给调用者的进度条数据管理bean。 */
    private PimProgressBean mBean;
    /** 注册的回调监听器。所有进度回调通过该侦听器完成。 */
    private IPimTaskListener mPimTaskListener;

    /** 保存总共的进度条遇到的步骤，以及各个步骤在进度条中的区间表示。 */
    private SparseArray<Progress> mTotalSteps;

    /** 保存上次传递给通知的状态。 */
    private long mLastPercent;

    /**
     * @param bean
     *            最终会被存入Bundle传递到PIM内部回调的监听器中。
     * @param listener
     *            注册监听器，用于回调
     * @param stepArray
     *            详细进度描述，各步骤平均分配进度。
     */
    public ProgressManager(PimProgressBean bean, IPimTaskListener listener, int[] stepArray) {
        mBean = bean;
        mPimTaskListener = listener;
        mTotalSteps = new SparseArray<Progress>();
        int maxCount = 100;
        if (mBean != null) {
            mBean.setTotalCount(maxCount);
        }
       
        // 简单平均分配原则
        int percentage = maxCount / stepArray.length;
        for (int i = 0; i < stepArray.length; ++i) {
            int minPercentage = i * maxCount / stepArray.length;
            Progress p = new Progress(this, minPercentage, minPercentage + percentage);
            // Step ids are the SparseArray keys, so a duplicate id replaces the earlier Progress
            // and the later slice wins.
            mTotalSteps.put(stepArray[i], p);
        }
    }

    /**
     * @param timeArray
     *            用每个步骤花费的时间作为对百分比的比率划分，长度须与stepArray相同。
     *            不大于0的值按1计算。
     */
    public ProgressManager(PimProgressBean bean, IPimTaskListener listener, int[] stepArray, int[] timeArray) {
        mBean = bean;
        mPimTaskListener = listener;
        mTotalSteps = new SparseArray<Progress>();
        if (mBean != null) {
            mBean.setTotalCount(100);
        }
        // Both arrays are read by index below, so they must pair up one to one.
        if (stepArray.length != timeArray.length) {
            throw new IllegalArgumentException();
        }

        final int onePercent = 100;
        int allTime = 0;
        for (int i = 0; i < timeArray.length; ++i) {
            // invalid time digest, counted as one unit of time.
            if (timeArray[i] <= 0) {
                // This writes back into the caller's timeArray.
                timeArray[i] = 1;
            }
            allTime += timeArray[i];
        }
        int[] minPercentageArray = new int[timeArray.length];
        int[] maxPercentageArray = new int[timeArray.length];
        int currentTotalPercentage = 0;
        for (int i = 0; i < maxPercentageArray.length; ++i) {
            minPercentageArray[i] = currentTotalPercentage;
            // Worked case: times {1,1,1} give allTime 3 and 100 / 3 = 33 each, so the slices come
            // out as 0–33, 33–66 and 66–99 before the remainder step.
            currentTotalPercentage += timeArray[i] * onePercent / allTime;
            maxPercentageArray[i] = currentTotalPercentage;
        }

        /* integer division may leave the total below 100,
         * so the remainder is given to the last step.
         */
        if (maxPercentageArray[maxPercentageArray.length-1] < onePercent) {
            int totalDiffPercentage = onePercent - maxPercentageArray[maxPercentageArray.length-1];
            maxPercentageArray[maxPercentageArray.length-1] += totalDiffPercentage;
            minPercentageArray[minPercentageArray.length-1] += totalDiffPercentage;
            // With a single step there is no previous slice to stretch.
            if (minPercentageArray.length-2 >= 0) {
                maxPercentageArray[maxPercentageArray.length-2] = minPercentageArray[minPercentageArray.length-1];
            }
            
        }

        for (int i = 0; i < maxPercentageArray.length; ++i) {
            // get step percentage, like 40-60
            Progress p = new Progress(this, minPercentageArray[i], maxPercentageArray[i]);
            mTotalSteps.put(stepArray[i], p);
        }
    }

    /** 获取不同类型的详细进度条。 */
    public Progress getProgress(int stage) {
        // SparseArray returns null for a stage id that was not passed to the constructor.
        return mTotalSteps.get(stage);
    }

    /** 获取当前阶段。 */
    public PimProgressBean.Stage getStage() {
        return mBean.getStage();
    }

    /**
     * 对外暴露的接口，这里定义总共的进度情况，为0~100。<br>
     * 如果外部需要对不同类型的数据自定义不同百分比，可以通过getProgress来获取特定类型的进度。
     */
    public int getTotalProgress() {
        // Matches the total count written into the bean by both constructors.
        return 100;
    }

    /** 设置当前状态并通知监听器。 */
    public void setStage(PimProgressBean.Stage s) {
        mBean.setStage(s);
        // Notifies immediately with whatever current count the bean already holds.
        mPimTaskListener.onProgress(mBean);
    }

    /**
     * 设置当前进度。 
     * @param percent
     *            [0,100]
     */
    public void updateProgress(int percent) {

        /* Monotony of percent，do validity check judge. */
        if (percent < 0 || percent < mLastPercent) {
            BaiduLogUtil.w(
                    tag, "percent reduce. " + "percent=" + percent + ", mLastPercent=" + mLastPercent);
            DBGUtil.printStack();
            return;
        }

        if (percent > 100) {
            BaiduLogUtil.w(
                    tag, "percent overflow. " + "percent=" + percent + ", mLastPercent=" + mLastPercent);
            DBGUtil.printStack();
            // The value is clamped rather than rejected, so a value over 100 still reaches the
            // listener, as 100.
            percent = 100;
        }

        mLastPercent = percent;
        mBean.setCurrentCount(percent);
        mPimTaskListener.onProgress(mBean);
    }
}
