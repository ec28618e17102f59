/*
 * Holds a task's current state object. start() forwards to that state's onUpdate and pause()
 * forwards to its onRelease, so each state decides its own next state.
 */
package com.baidu.netdisk.task;

class StateContext {
    private TaskStateListener state;

    public StateContext(TaskStateListener state) {
        this.state = state;
    }

    public TaskStateListener getState() {
        return state;
    }

    /**
     * A null state is rejected. The method returns the previous state, which is the same object as
     * the argument when that state is already current.
     */
    public TaskStateListener setState(TaskStateListener state) {
        if (state == null) {
            throw new NullPointerException();
        }
        TaskStateListener oldState;

        if (state == this.state) {
            oldState = this.state;
        } else {
            oldState = this.state;
            this.state = state;
        }

        return oldState;
    }

    public void pause() {
        getState().onRelease();
    }

    public void start() {
        getState().onUpdate();
    }
}
