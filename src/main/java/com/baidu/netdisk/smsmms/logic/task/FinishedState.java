/*
 * The final state of an SmsTask. All three state operations do nothing here, so any call on a
 * finished task has no effect.
 */
package com.baidu.netdisk.smsmms.logic.task;

/**
 * 任务完成状态：已结束的任务不再响应任何操作.
 */
public class FinishedState extends SmsTaskState {

    public FinishedState(final SmsTask actionRunner) {
        super(actionRunner);
    }

    @Override
    public void start() {
        // A finished task is not started again; a new task is created instead.
    }

    @Override
    public void proceed() {
        // Nothing left to pause.
    }

    @Override
    public void execute() {
        // Already finished.
    }
}
