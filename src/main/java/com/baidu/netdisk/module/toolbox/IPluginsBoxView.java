/*
 * Callbacks a presenter uses to report the start and end of SMS, album backup and PIM tasks to the
 * plugins screen, plus setBdussInvalid.
 */
package com.baidu.netdisk.module.toolbox;

import com.baidu.netdisk.ui.view.IView;

public interface IPluginsBoxView extends IView {


    /**
     * 设置SMS任务正在运行
     */
    void setSMSIsRunning();

    /**
     * 设置SMS任务结束
     */
    void setSMSRunningEnd();

    /**
     * 设置图片备份任务正在运行
     */
    void setAlbumBackIsRunning();

    void setAlbumBackRunningEnd();

    void setBdussInvalid();

    void setPimIsRunning();

    void setPimRunningEnd();

}
