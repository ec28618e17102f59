/*
 * Contract for tracking a current progress value against a maximum.
 */
package com.baidu.commoncontact.tool;

public interface ProgressListener {
    void setCurProgress(int curProgress);

    void setMaxProgress(int maxProgress);

    int getCurProgress();

    int getMaxProgress();
}
