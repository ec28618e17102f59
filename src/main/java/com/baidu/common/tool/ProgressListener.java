/*
 * Callback contract for reporting a maximum and a current progress value.
 */
package com.baidu.common.tool;

public interface ProgressListener {
    int getMaxProgress();

    void setMaxProgress(int progress);

    int getCurProgress();

    void setCurProgress(int progress);
}
