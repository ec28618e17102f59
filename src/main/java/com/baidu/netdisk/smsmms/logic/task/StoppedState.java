/*
 * State a task enters when the started state runs it. Start is ignored here, proceed switches the
 * task to paused and calls its finish, and execute marks the task finished.
 */
package com.baidu.netdisk.smsmms.logic.task;

/**
 * 备份停止状态.
 */
public class StoppedState extends SmsTaskState {

    public StoppedState(final SmsTask actionRunner) {
        super(actionRunner);
    }

    @Override
    public void start() {
        // Cannot start the task that is currently running.
    }

    @Override
    public void proceed() {
        if (task != null) {
            task.setCurrentState(task.getPausedState());
            task.finish();
        }
    }

    @Override
    public void execute() {
        if (task != null) {
            task.setCurrentState(task.getFinishedState());
        }
    }
}
