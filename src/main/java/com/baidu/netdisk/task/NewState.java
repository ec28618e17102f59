/*
 * New state with code 100: a start request switches the task to its progress state and calls
 * performStart; a pause request switches to the paused state and calls performPause.
 */
package com.baidu.netdisk.task;

public class NewState extends TaskStateListener {

    public NewState(TransferTask task) {
        super(task);
        this.state = 100;
    }

    @Override
    public void onUpdate() {
        TransferTask task = listenerRef.get();
        if (task != null) {
            task.setState(task.getProgressState());
            task.performStart();
        }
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
