/*
 * Paused state with code 105: a start request sets the task back to its initial state without
 * starting it; a pause request does nothing.
 */
package com.baidu.netdisk.task;

public class PausedState extends TaskStateListener {

    public PausedState(TransferTask task) {
        super(task);
        this.state = 105;
    }

    @Override
    public void onUpdate() {
        TransferTask task = listenerRef.get();
        if (task != null) {
            task.setState(task.getInitialState());
        }
    }

    @Override
    public void onRelease() {
    }

}
