/*
 * Keeps up to two transfer tasks from a shared queue running at once, with a SchedulerThread doing
 * the picking and starting. start() takes the wake and Wi-Fi locks and then wakes the existing
 * thread or creates one. The thread registers this scheduler as each task's listener and adds the
 * task to runningTasks. When a task leaves the running state, onTaskStateChanged frees its slot
 * and calls start() so the thread fills it. pause() stops every running task and discards the
 * thread. The locks stay held until no waiting or canceled tasks remain.
 */
package com.baidu.netdisk.task;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.netdisk.util.network.NetWorkVerifier;
import com.baidu.netdisk.util.storage.ConditionChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Schedules the waiting tasks of a task queue so that at most two of them run at the same
 * time. While tasks remain, a wake lock and a Wi-Fi lock are held.
 *
 * @see TaskList
 * @see TaskManager
 * @see TransferTask
 */
public class MultiTaskScheduler implements TaskStateChangeListener, TaskStateCallback {

    /**
     * Shared with SchedulerThread, which reads it under lock.
     */
    private final TaskList taskQueue;

    /**
     * Null before the first start() and after pause(), so start() knows whether to create a new
     * thread or wake the existing one.
     */
    private SchedulerThread thread;

    private final Object lock;

    /**
     * SchedulerThread adds to this list; pauseRunningTasks and onTaskStateChanged remove from it.
     * The thread compares its size with 2 to decide whether another task may start.
     */
    List<TransferTask> runningTasks;
    /**
     * 任务执行最大的并发数
     */
    private int getMaxConcurrentTasks()
    {
        // In this class the value is used only as the initial capacity of runningTasks.
        return 2;
    }

    private PowerManager.WakeLock wakeLock;

    private WifiManager.WifiLock wifiLock;

    /**
     * Set and cleared together with both locks, so repeated start() calls do not create extra
     * locks.
     */
    private boolean locksHeld = false;
    /**
     * 构造器
     *
     * @param quene 任务队列
     * @param lock  任务队列的lock
     */
    public MultiTaskScheduler(TaskList quene, Object lock) {

        taskQueue = quene;
        this.lock = lock;
        // Synchronized because the scheduler thread and task state callbacks change the list from
        // different threads.
        runningTasks = Collections.synchronizedList(new ArrayList<TransferTask>(getMaxConcurrentTasks()));
    }

    /**
     * 开始任务执行
     *
     * @see com.baidu.netdisk.task.TaskStateCallback#start()
     */
    @Override
    public void start() {

        // The locks are taken before any task can start, so the device stays awake for the
        // transfer.
        acquireLocks();
        // notify() must be called while holding the thread's monitor, which is the same monitor
        // the thread waits on; it makes the thread scan the queue again.
        if (thread != null) {
            synchronized (thread) {
                thread.notify();
            }
        } else {
            // The pause flag is cleared before run() begins, so the first pass of the loop may
            // start tasks.
            thread = new SchedulerThread(this, taskQueue, lock);
            thread.resumeScheduling();
            thread.start();
        }
    }

    /**
     * 暂停所有任务
     *
     * @see com.baidu.netdisk.task.TaskStateCallback#pause()
     */
    @Override
    public void pause() {

        // This also sets the thread's pause flag, so its loop stops starting tasks. The interrupt
        // then makes its wait() throw, and run() returns. Dropping the reference makes the next
        // start() build a fresh thread.
        pauseRunningTasks();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * 暂停所有运行中的任务
     */
    public void pauseRunningTasks() {

        // The flag is raised first so the thread does not start new tasks while the running ones
        // are being stopped.
        if (thread != null) {
            thread.pauseScheduling();
        }

        if (runningTasks != null) {
            Iterator<TransferTask> i = runningTasks.iterator();
            TransferTask task;
            while (i.hasNext()) {
                task = i.next();
                // Tasks in any other state stay in the list.
                if (task.getCurrentState().getState() == TaskState.STATE_TASK_RUNNING) {
                    // The listener is detached before pausing, so the state change caused here is
                    // not handled again by onTaskStateChanged, which would call start().
                    task.removeListener(this);
                    task.pause();
                    task.setState(task.getInitialState());
                    // Removing through the iterator lets the loop delete entries as it walks the
                    // list.
                    i.remove();
                }
            }
        }

        // The locks are released only when nothing is waiting or canceled; otherwise they stay
        // held.
        releaseLocks();
    }

    private synchronized void acquireLocks() {
        // no task, return directly
        if ((!locksHeld) && (!taskQueue.isEmpty()) && (taskQueue.getWaitingCount() + taskQueue.getCanceledCount() != 0)) {
            // A partial wake lock keeps the CPU running and a full-mode Wi-Fi lock keeps Wi-Fi
            // active; both are tagged with TAG.
            Context context = NetDiskApplication.appContext;
            PowerManager pM = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pM.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }

            WifiManager wM = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wM.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }

            locksHeld = true;
        }
    }

    /**
     * Example: with one waiting task and zero canceled tasks the sum is 1, so both locks are kept.
     */
    private synchronized void releaseLocks() {

        if (locksHeld  && taskQueue.getWaitingCount() + taskQueue.getCanceledCount() == 0) {
            if (wifiLock != null) {
                wifiLock.release();
                wifiLock = null;
            }
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            locksHeld = false;
        }
    }

    /*
     * 判断下载任务是否阻塞。<br>
     * 阻塞原因：<br>
     * 1. 网络异常;<br>
     * 2. 只能wifi下载，当前你网络为非wifi，且当前设置了只能wifi下载；<br>
     * 3. 账号BDUSS没有<br>
     * 4. 其他条件检查未通过<br>
     */
    final boolean isDownloadBlocked(TransferTask task) {
        // SchedulerThread checks this before starting a task and again before deciding to wait; a
        // true result sends it to wait() until start() notifies it.
        if (!NetWorkStatus.isConnected()||NetWorkVerifier.isNetworkAbnormal()||(FlowAlertDialogManager.getInstance().isWifiOnlyEnabled() && !NetWorkStatus.isWifi())) {
            return true;
        }

        if (AccountUtils.getInstance().getBduss() == null || "".equals(AccountUtils.getInstance().getBduss())) {
            return true;
        }
        if(!ConditionChecker.isReady())
        {
            return true;
        }

        return false;
    }

    /**
     * 任务状态变化回调
     *
     * @see com.baidu.netdisk.task.TaskStateChangeListener#onTaskStateChanged(int, int, int)
     */
    @Override
    public void onTaskStateChanged(int serial, int oldState, int state) {

        // Tasks that are not in runningTasks, such as ones pauseRunningTasks already removed, are
        // ignored.
        TransferTask task = TaskManager.getInstance().getTaskById(serial);
        if (task != null && runningTasks.contains(task)) {
            // Only a change away from the running state frees a slot.
            if (oldState == TaskState.STATE_TASK_RUNNING) {
                runningTasks.remove(task);
                task.removeListener(this);
                Logger.verbose(TAG,
                        "onStateChanged oldState == TaskState.STATE_TASK_RUNNING"
                                + "::mCurrentTaskIds size = " + runningTasks.size());
                // start() wakes the thread to fill the freed slot. releaseLocks() then drops the
                // locks only if nothing is waiting or canceled.
                start();
                releaseLocks();
            }
        }
    }

    private static final String TAG = "MultiDownloadTaskScheduler";

}
