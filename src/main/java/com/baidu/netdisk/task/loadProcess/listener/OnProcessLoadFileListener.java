/*
 * Callbacks a load process uses to report its start, the task id involved, and a task to run.
 */
package com.baidu.netdisk.task.loadProcess.listener;

import com.baidu.netdisk.task.message.ActivityTask;

public interface OnProcessLoadFileListener {

   /* 开始加载 */
    void onLoadStart();

    /* 返回对应的任务编号 */
    void onLoadIndexed(int taskId);

    /* 返回需要执行的任务 */
    void onLoadFile(ActivityTask task);
}
