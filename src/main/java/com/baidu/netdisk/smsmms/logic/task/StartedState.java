package com.baidu.netdisk.smsmms.logic.task;

/**
 * 备份任务未完成状态。
 */
public class StartedState extends SmsTaskState {

    public StartedState(final SmsTask actionRunner) {
        super(actionRunner);
    }

    /**
     * Enters the stopped state, which means running, before execute. A repeated start then lands
     * in the stopped state and is ignored.
     */
    @Override
    public void start() {
        if (task != null) {
            task.setCurrentState(task.getStoppedState());
            task.execute();
        }
    }

    @Override
    public void proceed() {
    }

    @Override
    public void execute() {

    }

}
