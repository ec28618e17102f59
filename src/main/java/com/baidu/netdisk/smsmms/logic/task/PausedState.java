package com.baidu.netdisk.smsmms.logic.task;

/**
 * 暂停状态（执行状态时被主动暂停）.
 */
public class PausedState extends SmsTaskState {

    public PausedState(final SmsTask actionRunner) {
        super(actionRunner);
    }

    @Override
    public void start() {
        // Cannot start the task that is paused.
    }

    @Override
    public void proceed() {
        // Action is already paused.
    }

    /**
     * A paused task that then reports its end or an error moves to finished. Start and proceed are
     * ignored.
     */
    @Override
    public void execute() {
        if (task != null) {
            task.setCurrentState(task.getFinishedState());
        }
    }

}
