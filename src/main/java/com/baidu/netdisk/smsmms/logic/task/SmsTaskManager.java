/*
 * Runs at most one SMS task at a time, a backup, a query or a restore, kept at index 0 of the
 * shared SmsActionList, and relays its results to three groups of listeners. A new task is created
 * only when the list is empty; otherwise the caller may instead be told the current task's state.
 * Each task reports through a ResultReceiver whose handler maps result codes to listener messages
 * and, on terminal results, removes the head task so the next one can start. cancelCurrentTask
 * removes the head at once and counts the result still owed, so that late result removes nothing.
 */
package com.baidu.netdisk.smsmms.logic.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.smsmms.logic.SmsBackupTask;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.pim.PimDeviceListBean;

/**
 * 管理备份、恢复、查询备份三个任务。
 */
public class SmsTaskManager {
    private static final String TAG = "SmsTaskManger";

    /**
     * Built lazily with double-checked locking; it is volatile so other threads see a fully built
     * instance.
     */
    private static volatile SmsTaskManager instance;

    Context context;
    SmsActionList actionList;
    CallbackDispatcher queryCallbacks;
    CallbackDispatcher restoreCallbacks;
    CallbackDispatcher backupCallbacks;

    /**
     * Holds only the latest device list fetch, so cancelDeviceListTask can reach only that one.
     */
    private AsyncTask<PimDeviceListBean, PimDeviceListBean, PimDeviceListBean> deviceListTask;

    /**
     * Tasks removed by cancelCurrentTask whose final result has not arrived yet.
     */
    private int pendingCancelResults;

    /**
     * The Handler is created when the manager is constructed, so results are handled on the looper
     * of the thread that first calls getInstance, and that thread must have a looper.
     */
    private ResultReceiver restoreReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            switch (resultCode) {
            case SmsConstant.ResultReceiverConstant.SMS_RESTORE_START:
                restoreCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.RESTORE_START, null);
                break;

            case SmsConstant.ResultReceiverConstant.SMS_RESTORE_PROGRESS:
                restoreCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.RESTORE_PROGRESS, resultData);
                break;

            case SmsConstant.ResultReceiverConstant.SMS_SIZE_WARNING:
                restoreCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.RESTORE_FAIL_LIMIT, resultData);
                // Terminal results remove the head task, unless cancelCurrentTask already removed
                // it, so the next query, backup or restore can start.
                removeFinishedTask();
                break;

            case SmsConstant.ResultReceiverConstant.SMS_RESTORE_SUCCESS:
                restoreCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.RESTORE_SUCCESS, resultData);
                removeFinishedTask();
                break;

            case SmsConstant.ResultReceiverConstant.SMS_RESTORE_FAIL:
                restoreCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.RESTORE_FAIL, null);
                removeFinishedTask();
                break;
            // A cancel reaches listeners as a plain restore failure with no data.
            case SmsConstant.ResultReceiverConstant.SMS_RESTORE_CANCEL:
                restoreCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.RESTORE_FAIL, null);
                removeFinishedTask();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Used by query tasks. Failure, finish, no data and cancel are all terminal, and cancel is
     * reported to listeners as a finish, passing its data along.
     */
    private ResultReceiver queryReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            switch (resultCode) {
            case SmsConstant.ResultReceiverConstant.SMS_BACKUP_FAIL:
                queryCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.QUERY_FAIL, null);
                removeFinishedTask();
                break;
            case SmsConstant.ResultReceiverConstant.SMS_BACKUP_FINISH:
                queryCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.QUERY_FINISH, resultData);
                removeFinishedTask();
                break;
            case SmsConstant.ResultReceiverConstant.SMS_NO_DATA:
                queryCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.NO_DATA, null);
                removeFinishedTask();
                break;
            case SmsConstant.ResultReceiverConstant.SMS_CANCEL:
                queryCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.QUERY_FINISH,
                        resultData);
                removeFinishedTask();
                break;
            default:
                break;
            }
        }
    };
    private ResultReceiver backupReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            switch (resultCode) {
            // Finish, failure, no messages and cancel remove the backup task from the list;
            // progress and start leave it.
            case SmsConstant.ResultReceiverConstant.SMS_BACKUP_FINISH:
                backupCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.BACKUP_FINISH, resultData);
                removeFinishedTask();
                break;
            case SmsConstant.ResultReceiverConstant.SMS_BACKUP_PROGRESS:
                backupCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.BACKUP_PROGRESS, resultData);
                break;
            case SmsConstant.ResultReceiverConstant.SMS_BACKUP_FAIL:
                backupCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.BACKUP_FAIL, resultData);
                removeFinishedTask();
                break;
            case SmsConstant.ResultReceiverConstant.SMS_NO_DATA:
                backupCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.NO_DATA, null);
                removeFinishedTask();
                break;
            case SmsConstant.ResultReceiverConstant.SMS_START:
                backupCallbacks.onSmsCallBack(SmsConstant.HandlerMessage.BACKUP_START, resultData);
                break;
            case SmsConstant.ResultReceiverConstant.SMS_CANCEL:
                // A cancel removes the backup task but notifies no listener.
                removeFinishedTask();
            default:
                break;
            }
        }
    };

    /**
     * Shares the process-wide task list, while the three dispatchers belong to this manager.
     */
    private SmsTaskManager(Context ctx) {
        context = ctx;
        actionList = SmsActionList.getInstance();

        queryCallbacks = new CallbackDispatcher();
        restoreCallbacks = new CallbackDispatcher();
        backupCallbacks = new CallbackDispatcher();
    }

    public static SmsTaskManager getInstance() {
        if (instance == null) {
            synchronized (SmsTaskManager.class) {
                if (instance == null) {
                    instance = new SmsTaskManager(NetDiskApplication.appContext);
                }
            }
        }
        return instance;
    }

    /**
     * A manager built after this call gets fresh dispatchers and a zero cancel count, but it keeps
     * the task list singleton and any task in it.
     */
    public static void clearInstance() {
        instance = null;
    }

    private boolean canRunTask(Context context) {
        // Requires a context, a logged-in account and the SMS backup setting turned on.
        return context != null && AccountUtils.getInstance().isLoggedIn() && NetDiskUtils.isSmsBackupChecked();
    }

    public boolean isTaskPaused() {
        boolean isPaused = false;
        if (actionList != null && actionList.getActionCount() > 0) {
            SmsTask task = actionList.getAction(0);
            // True only when the head task has status 0 and is in its stopped state; a restore,
            // with status 2, never qualifies.
            if (task.status == 0
                    && task.getCurrentState() == task.getStoppedState()) {
                isPaused = true;
            }
        }
        return isPaused;
    }

    public void resumeTask() {
        if (!canRunTask(context)) {
            return;
        }
        if (actionList != null && actionList.getActionCount() > 0) {
            SmsTask task = actionList.getAction(0);
            // Applies the same test as isTaskPaused, after the run checks, and leaves the work to
            // the head task's proceed.
            if (task.status == 0
                    && task.getCurrentState() == task.getStoppedState()) {
                task.proceed();
            }
        }
    }

    public void startQuery(ISmsCallback callback) {
        // A query starts only on an empty list. With exactly one task, the caller is told that
        // task's state instead and is not registered; with more tasks, nothing happens. No login
        // or setting check is made here.
        if (actionList.getActionCount() == 0) {
            SmsBackupTask task = new SmsBackupTask(context, queryReceiver, 1);
            actionList.addAction(task);
            // The listener is registered before start, so it is in place before any result is
            // handled.
            addQueryCallback(callback);
            task.start();
        } else if (actionList.getActionCount() == 1) {
            notifyTaskState(1, callback, actionList.getAction(0));
        }
    }

    public void advanceTask() {
        Logger.d(TAG, "mSmsActionList size is " + actionList.getActionCount());
        if (actionList != null && actionList.getActionCount() > 0) {
            SmsTask task = actionList.getAction(0);
            // Calls proceed on whatever task is at the head, with no type or state check.
            task.proceed();
        }
    }

    /**
     * 处理进行中任务的通知
     */
    private void notifyTaskState(int smsTaskIndex, ISmsCallback callback, SmsTask smsTask) {
        // Reports only for a backup task with status 0. Index 1 (query) gets 119 when paused and
        // 118 when stopped; index 2 (restore) gets 126 and 125. Any other task or state sends the
        // caller nothing.
        if (smsTask instanceof SmsBackupTask
                && smsTask.getStatus() == 0) {
            if (smsTask.getCurrentState() == smsTask.getPausedState()) {
                if (smsTaskIndex == 1) {
                    callback.onSmsCallBack(119, null);
                } else if (smsTaskIndex == 2) {
                    callback.onSmsCallBack(126, null);
                }
            } else if (smsTask.getCurrentState() == smsTask.getStoppedState()) {
                if (smsTaskIndex == 1) {
                    callback.onSmsCallBack(118, null);
                } else if (smsTaskIndex == 2) {
                    callback.onSmsCallBack(125, null);
                }
            }
        }
    }

    /**
     * 可执行且当前没有任务时，自动备份短信。
     */
    public void startBackup() {
        // Automatic backup also needs Wi-Fi. It registers no listener, so only listeners added
        // through addBackupCallback hear its results.
        if (!canRunTask(context) || !NetWorkStatus.isWifi()) {
            return;
        }
        if (actionList.getActionCount() == 0) {
            SmsTask task = new SmsBackupTask(context, backupReceiver, 0);
            actionList.addAction(task);
            task.start();
            Logger.d(TAG, "开始短信备份");
        } else if (actionList.getActionCount() == 1) {
            Logger.d(TAG, "当前有任务无法进行短信自动备份");
        }
    }

    public void addBackupCallback(ISmsCallback callback) {
        backupCallbacks.addCallback(callback);
    }

    public void addQueryCallback(ISmsCallback callback) {
        queryCallbacks.addCallback(callback);
    }

    public void addRestoreCallback(ISmsCallback callback) {
        restoreCallbacks.addCallback(callback);
    }

    public void removeBackupCallback(ISmsCallback callback) {
        backupCallbacks.removeCallback(callback);
    }

    public void removeQueryCallback(ISmsCallback callback) {
        queryCallbacks.removeCallback(callback);
    }

    public void removeRestoreCallback(ISmsCallback callback) {
        restoreCallbacks.removeCallback(callback);
    }

    /**
     * 开始恢复
     */
    public void startRestore(boolean paused, String deviceId, ISmsCallback callback) {
        // No run checks are made here either. One running task turns the request into a state
        // report, and the callback is registered only when a new restore is created.
        if (actionList.getActionCount() == 1) {
            notifyTaskState(2, callback, actionList.getAction(0));
        } else if (actionList.getActionCount() == 0) {
            SmsRestoreTask task = new SmsRestoreTask(context, restoreReceiver);
            actionList.addAction(task);
            // Parameters are set before start, because start reaches execute, which reads them.
            task.setRestoreParams(paused, deviceId);
            addRestoreCallback(callback);
            task.start();
        }
    }

    private void cancelDeviceListTask() {
        // cancel(true) interrupts the worker, and a cancelled AsyncTask skips onPostExecute, so
        // its callback gets no final code.
        if (deviceListTask != null && deviceListTask.getStatus() == AsyncTask.Status.RUNNING) {
            deviceListTask.cancel(true);
        }
    }

    public void fetchDeviceList(ISmsCallback callback) {
        // Runs alongside any SMS task and is never placed in the action list.
        deviceListTask = new DeviceListTask(this, callback);
        deviceListTask.execute();
    }

    private void removeFinishedTask() {
        // Example: cancelling a restore raises the count from 0 to 1 and empties the list, and
        // then a new query is added. When the restore's fail result arrives, it drops the count
        // back to 0 and the query stays at index 0.
        if (pendingCancelResults > 0) {
            pendingCancelResults--;
        } else {
            actionList.removeAction(0);
        }
    }

    public void cancelCurrentTask() {
        // Removes the head task from the list, if there is one, and cancels a running device list
        // fetch. That task's final result then removes nothing.
        if (actionList.getActionCount() > 0) {
            // Counted only when there is a head to remove, so cancelling with an empty list owes
            // no result.
            pendingCancelResults++;
        }
        actionList.removeAction(0);
        cancelDeviceListTask();
    }
}
