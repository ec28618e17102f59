/*
 * Base of the task states. It holds its task through a WeakReference, so the state does not keep a
 * finished task in memory, and get may return null once the task is gone. The state code stays 0
 * until a subclass sets it.
 */
package com.baidu.netdisk.task;

import java.lang.ref.WeakReference;

/**
 * One state of a transfer task (new 100, running 104, paused 105, failed 106, completed 110).
 * StateContext forwards start to onUpdate and pause to onRelease.
 */
public abstract class TaskStateListener {

    protected int state;

    protected final WeakReference<TransferTask> listenerRef;

    public TaskStateListener(TransferTask task) {
        listenerRef = new WeakReference<TransferTask>(task);
    }

    public int getState() {
        return state;
    }

    /**
     * Called when the task is started in this state.
     */
    public abstract void onUpdate();

    /**
     * Called when the task is paused in this state.
     */
    public abstract void onRelease();
}
