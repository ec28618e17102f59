/*
 * Holds the running state code, 104, which is the same running code TaskStateListener lists.
 */
package com.baidu.netdisk.task;

/**
 * State codes of a transfer task.
 */
final class TaskState {

    static final int STATE_TASK_RUNNING = 104;

    private TaskState() {
    }
}
