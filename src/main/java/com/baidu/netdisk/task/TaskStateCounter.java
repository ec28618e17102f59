/*
 * Keeps five atomic tallies of tasks by state code, plus one listener shared by all counted tasks.
 * countTask reads a task's current state, increments the matching tally and registers the
 * listener, and uncountTask reverses both steps. The listener then moves a task's count from its
 * old state to its new one whenever the task changes state. State codes other than 100, 104, 105,
 * 106 and 110 change no tally.
 */
package com.baidu.netdisk.task;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 对于不同状态的任务进行计数，以方便决策
 */
class TaskStateCounter {

    private TaskStateChangeListener listener;
    /**
     * These are atomic because list operations and state-change callbacks both update them without
     * sharing a lock.
     */
    private AtomicInteger canceledCount;
    private AtomicInteger waitingCount;
    private AtomicInteger pausedCount;

    /**
     * The completed and running tallies are kept current like the others, but no getter is
     * provided for them here.
     */
    private AtomicInteger completedCount;
    private AtomicInteger runningCount;

    TaskStateCounter() {
        canceledCount = new AtomicInteger();
        waitingCount = new AtomicInteger();
        pausedCount = new AtomicInteger();

        completedCount = new AtomicInteger();
        runningCount = new AtomicInteger();

        listener = new TaskStateCounterListener(this);
    }

    TaskStateChangeListener getListener() {
        return listener;
    }

    AtomicInteger getCanceledCount() {
        return canceledCount;
    }

    AtomicInteger getWaitingCount() {
        return waitingCount;
    }

    AtomicInteger getPausedCount() {
        return pausedCount;
    }

    void countTask(TransferTask task) {
        int state = task.getCurrentState().getState();
        increment(state);
        // TransferTask.addListener ignores a listener that is already present. So counting the
        // same task twice raises its tally twice but attaches the listener only once.
        task.addListener(listener);
    }

    void increment(int state) {
        switch (state) {
            case 100:
                waitingCount.incrementAndGet();
                break;
            case 104:
                canceledCount.incrementAndGet();
                break;
            case 105:
                pausedCount.incrementAndGet();
                break;
            case 106:
                runningCount.incrementAndGet();
                break;
            case 110:
                completedCount.incrementAndGet();
                break;
            // Unknown codes change nothing, so a task in such a state is missing from every tally
            // until it moves to a known state.
            default:
                break;
        }
    }

    void countAll(Collection<? extends TransferTask> collection) {
        // Works on an array snapshot of the collection, and an empty collection skips the loop.
        Object[] array = collection.toArray();
        int size = array.length;
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                TransferTask task = (TransferTask) array[i];
                countTask(task);
            }
        }
    }

    void uncountTask(TransferTask removed) {
        int state = removed.getCurrentState().getState();
        decrement(state);
        // Removing the listener means later state changes of this task no longer move the tallies.
        removed.removeListener(listener);
    }

    void decrement(int state) {
        switch (state) {
            case 100:
                waitingCount.decrementAndGet();
                break;
            case 104:
                canceledCount.decrementAndGet();
                break;
            case 105:
                pausedCount.decrementAndGet();
                break;
            case 106:
                runningCount.decrementAndGet();
                break;
            case 110:
                completedCount.decrementAndGet();
                break;
            default:
                break;
        }
    }

    void uncountAll(Collection<?> collection) {
        Object[] array = collection.toArray();
        int size = array.length;
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                TransferTask task = (TransferTask) array[i];
                uncountTask(task);
            }
        }
    }

    /**
     * Does not detach the listener from any task; TaskList.clear removes the listener from each
     * task before it calls this.
     */
    void reset() {
        canceledCount.set(0);
        waitingCount.set(0);
        pausedCount.set(0);
        completedCount.set(0);
        runningCount.set(0);
    }
}
