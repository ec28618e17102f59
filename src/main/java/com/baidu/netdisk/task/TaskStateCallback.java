/*
 * Start and pause operations for task scheduling, implemented by MultiTaskScheduler.
 */
package com.baidu.netdisk.task;

/**
 * 启动与暂停任务调度
 */
interface TaskStateCallback {
    void start();

    void pause();
}
