/*
 * Running state, using the STATE_TASK_RUNNING code: a start request does nothing, and a pause
 * request switches the task to its paused state and calls performPause.
 */
package com.baidu.netdisk.task;

public class RunningState extends TaskStateListener {

    public RunningState(TransferTask task) {
        super(task);
        this.state = TaskState.STATE_TASK_RUNNING;
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onRelease() {
        TransferTask task = listenerRef.get();
        if (task != null) {
            task.setState(task.getPausedState());
            task.performPause();
        }
    }

}
