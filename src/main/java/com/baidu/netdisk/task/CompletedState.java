/*
 * Completed state with code 110: both start (onUpdate) and pause (onRelease) requests leave the
 * task unchanged.
 */
package com.baidu.netdisk.task;

public class CompletedState extends TaskStateListener {

    public CompletedState(TransferTask task) {
        super(task);
        this.state = 110;
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onRelease() {
    }
}
