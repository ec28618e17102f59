package com.baidu.netdisk.task;

/**
 * 针对每一个任务的状态监控，在TaskList中使用，用于统计任务状态
 */
interface TaskStateChangeListener {
    /**
     * 当任务状态发生改变时，该回调方法被调用
     * @param taskId 会告诉你是哪个任务，以确保传入正确的任务
     * @param fromState 原状态
     * @param toState 新状态
     */
    void onTaskStateChanged(int taskId, int fromState, int toState);
}
