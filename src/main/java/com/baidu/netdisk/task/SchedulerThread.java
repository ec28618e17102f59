package com.baidu.netdisk.task;

import com.baidu.netdisk.util.Logger;

import java.util.List;

/**
 * Starts waiting tasks.
 * <p>
 * While scheduling is not paused and fewer than two tasks are running, <code>run()</code>
 * starts the first new task of the waiting tasks (the <code>List</code> that is passed into
 * the constructor). Then it waits until it is notified, and stops when it is interrupted.
 * </p>
 */
class SchedulerThread extends Thread {
    final MultiTaskScheduler scheduler;

    private final List<TransferTask> waitingTasks;

    /**
     * Set through pauseScheduling() and resumeScheduling(), and read on each pass of the loop.
     */
    private boolean paused = false;

    private final Object lock;

    /**
     * Creates a <code>SchedulerThread</code> instance.
     * 
     * @param scheduler the <code>MultiTaskScheduler</code> that created this thread.
     * @param waitTasks the waiting tasks.
     * @param lock the lock to protect waitTasks.
     */
    SchedulerThread(MultiTaskScheduler scheduler, List waitTasks, Object lock) {
        super();
        this.scheduler = scheduler;
        waitingTasks = waitTasks;
        this.lock = lock;
    }

    /**
     * Sets the pause flag.
     */
    public synchronized void pauseScheduling() {
        paused = true;
    }

    /**
     * Clears the pause flag.
     */
    public synchronized void resumeScheduling() {
        paused = false;
    }

    @Override
    public void run() {
        TransferTask task;
        // isAlive() is always true on this thread, so the loop ends only through the return on
        // interrupt.
        while (isAlive()) {
            while ((!waitingTasks.isEmpty()) 
                    && (paused == false) 
                    && (scheduler.runningTasks.size() < 2)) {
                synchronized (lock) {
                    task = null;
                    // Takes the first task whose state code is 100, the code NewState sets.
                    for (int index = 0; index < waitingTasks.size(); index++) {
                        task = waitingTasks.get(index);
                        if (task.getCurrentState().getState() == 100) {
                            break;
                        }

                        // Reset so that a null task after the scan means nothing was found.
                        task = null;
                    }
                }

                        
                // A blocked task stops scheduling until the next notify. It is not retried before
                // then.
                if (task == null || scheduler.isDownloadBlocked(task)) {
                    break;
                }
                // The listener and list entry come before start(), so the contains() check in
                // onTaskStateChanged sees this task.
                task.addListener(scheduler);
                scheduler.runningTasks.add(task);
                Logger.verbose(TAG, "run::mCurrentTaskIds size = " + scheduler.runningTasks.size());
                task.start();
            }

            synchronized (this) {
                if (!paused && scheduler.runningTasks.size() < 2) {
                    TransferTask next = firstNewTask();
                    if (next != null && !scheduler.isDownloadBlocked(next)) {
                        continue;
                    }
                }
                try {
                    Logger.verbose(TAG, "run::wait");
                    // Woken by start() through notify() on this thread.
                    this.wait();
                } catch (InterruptedException e) {
                    Logger.verbose(TAG, "TransferThread:" + e.getLocalizedMessage());
                    // An interrupt ends the thread. pause() then clears the scheduler's reference
                    // to it.
                    return;
                }
            }
        }
    }

    /**
     * Scans a copy of the waiting tasks, not under lock: a thread holding lock may call start(),
     * which waits for this thread's monitor.
     */
    private TransferTask firstNewTask() {
        for (Object candidate : waitingTasks.toArray()) {
            if (((TransferTask) candidate).getCurrentState().getState() == 100) {
                return (TransferTask) candidate;
            }
        }
        return null;
    }

    private static final String TAG = "MultiDownloadTaskScheduler";
}
