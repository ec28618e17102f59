/*
 * Base for task states; each state keeps the task it drives and handles start, proceed and
 * execute.
 */
package com.baidu.netdisk.smsmms.logic.task;

/**
 * 任务状态抽象类
 * 
 */
public abstract class SmsTaskState {

    protected SmsTask task;

    public SmsTaskState(final SmsTask actionRunner) {
        this.task = actionRunner;
    }

    public abstract void start();

    public abstract void proceed();

    public abstract void execute();
}
