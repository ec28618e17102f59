package com.baidu.pim;

/**
 * 备份，恢复的进度bean
 * 
 * 
 */
public class PimProgressBean {
    
    /**
     * 进度步骤
     *
     */
    public static enum Stage {
        PREPARE, DOING
    }
   
    //stage字符串
    private static String STAGE_PREPARE = "perpare"; 
    private static String STAGE_DOING = "doing"; 
    
    //任务进度，总count值
    private long mTotalCount;
    //进度，当前进度值
    private long mCurrentCount;
    //任务进度百分比
    private int mProgress;
    //当前进度步骤
    private Stage mStage = Stage.PREPARE;
    //当前进度信息
    private String mMessage;

    /**
     * 获取当前进度值
     * 
     * @return long 返回当前进度值。
     */
    public final long getCurrentCount() {
        return mCurrentCount;
    }

    /**
     * 获取当前进度信息
     * 
     * @return String 返回当前进度信息。
     */
    public final String getMessage() {
        return mMessage;
    }

    /**
     * 获取当前进度
     * 
     * @return int 返回当前进度。
     */
    public final int getProgress() {
        return mProgress;
    }

    /**
     * 获取当前进度步骤
     * 
     * @return PimProgressBean.Stage 返回当前进度步骤。
     */
    public Stage getStage() {
        return mStage;
    }

    /**
     * 获取当前进度步骤字符串
     * 
     * @return string 返回当前进度步骤字符串。
     */
    public String getStageStr() {
        // Any stage other than PREPARE maps to the doing string.
        if (mStage == Stage.PREPARE) {
            return STAGE_PREPARE;
        } else {
            return STAGE_DOING;
        }
    }
    
    /**
     * 获取任务进度，总count值
     * 
     * @return long 返回任务进度，总count值。
     */
    public final long getTotalCount() {
        return mTotalCount;
    }

    /**
     * 设置当前进度值
     * 
     * @param currentCount 当前进度值。
     */
    public final void setCurrentCount(long currentCount) {
        this.mCurrentCount = currentCount;
        // Computed in long before the cast: 37 of 200 gives 3700 / 200 = 18, truncated. A total of
        // zero or less gives -1. Set the total before the current value, because setTotalCount
        // does not recompute progress.
        this.setProgress(mTotalCount > 0 ? (int)(this.mCurrentCount * 100 / mTotalCount) : -1);
    }

    /**
     * 设置当前进度信息
     * 
     * @param message 当前进度信息。
     */
    public final void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * 设置当前进度
     * 
     * @param progress 当前进度。
     */
    public final void setProgress(int progress) {
        // There is no clamping, so a current count above the total gives a value over 100.
        this.mProgress = progress;
    }

    /**
     * 设置当前任务进度步骤
     * 
     * @param stage
     */
    public void setStage(Stage stage) {
        this.mStage = stage;
    }

    /**
     * 设置任务进度总count数
     * 
     * @param totalCount 任务总count数
     */
    public final void setTotalCount(long totalCount) {
        this.mTotalCount = totalCount;
    }

}
