/*
 * Failed state with code 106: a start request (onUpdate) sets the task back to its initial state,
 * and a pause request does nothing.
 */
package com.baidu.netdisk.task;

public class FailedState extends TaskStateListener {

    public FailedState(TransferTask task) {
        super(task);
        this.state = 106;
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
