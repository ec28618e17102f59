/*
 * Keeps the status-bar notification for uploads and downloads in step with task changes.
 * onTaskUpdated records running tasks per direction. It then either builds a progress title and
 * rate line through TransferStatusFormatter, or tallies the recorded tasks into a finish summary
 * when the network forbids transfer or the list's canceled and waiting counts are both zero. Both
 * paths pack their text into a Message sent to NotificationHandler, which draws the notification.
 * The listener registered at construction can force the same summary, and notifyTaskDone then
 * clears the recorded ids, the formatter caches and the rate throttle.
 */
package com.baidu.netdisk.task.notification;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.task.CompletedState;
import com.baidu.netdisk.task.FailedState;
import com.baidu.netdisk.task.RunningState;
import com.baidu.netdisk.task.TaskList;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferListOperationBroadcast;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.text.MessageFormat;

public class TransferNotificationManager {
    /**
     * lastNotifyTime and lastStatusText limit the rate line to one refresh per second;
     * notifyTaskDone resets both.
     */
    private long lastNotifyTime;

    private String lastStatusText;

    private Handler handler;

    /**
     * Ids of tasks seen running since the last finish summary, stored as both key and value;
     * TransferOperationListener reads these arrays too.
     */
    SparseIntArray uploadTaskIds;

    SparseIntArray downloadTaskIds;

    public TransferNotificationManager() {
        super();
        handler = new NotificationHandler(this);
        uploadTaskIds = new SparseIntArray();
        downloadTaskIds = new SparseIntArray();
        // The listener holds this instance, so a list operation calls notifyTaskDone on these same
        // arrays.
        initReceiver();
    }

    private void initReceiver() {
        final TransferListOperationBroadcast operationBroadcast = TransferListOperationBroadcast.getInstance();
        final TransferOperationListener listener = new TransferOperationListener(this);
        operationBroadcast.registerReceiver(listener);
    }

    // type: 0 = upload, 1 = download
    public void onTaskUpdated(int taskId, int type) {
        final AccountUtils accountUtils = AccountUtils.getInstance();
        String bduss = accountUtils.getBduss();

        // Without a bduss no task is recorded and nothing is sent.
        if (TextUtils.isEmpty(bduss)) {
            return;
        }

        final TransferTask task = TaskManager.getInstance().getTaskById(taskId);
        if (task == null) {
            return;
        }
        TaskList taskList = null;
        SparseIntArray array = null;
        switch (type) {
            case 0:
                array = uploadTaskIds;
                taskList = (TaskList) TaskManager.getInstance().getUploadTasks();
                break;
            case 1:
                array = downloadTaskIds;
                taskList = (TaskList) TaskManager.getInstance().getDownloadTasks();
                break;
            default:
                return;
        }

        // SparseIntArray.get yields 0 for a missing key, so a running task is added once. It stays
        // until notifyTaskDone clears the array, even after it completes or fails, which is what
        // lets the summary count it.
        if ((task.getCurrentState() instanceof RunningState) && array.get(taskId) == 0) {
            array.put(taskId, taskId);
        }

        // The alert case covers both a network that forbids transfer and a list with nothing
        // canceled or waiting, so a lost connection and the end of a batch both end in the same
        // summary.
        final boolean isAlert = shouldAlertFlow(taskList);

        if (isAlert) {
            notifyTaskDone(type, array);
            // The flow dialog's handled flag is reset each time a summary is sent.
            FlowAlertDialogManager.getInstance().resetDialogHandled();
        } else {
            updateProgressNotification(taskId, type, taskList, array);
        }
    }

    /**
     * True when there is no connection, when Wi-Fi-only mode is on without Wi-Fi, or when the
     * canceled and waiting counts are both 0; for example, on Wi-Fi with 2 waiting tasks it is
     * false.
     */
    private boolean shouldAlertFlow(final TaskList taskList) {
        boolean isAlert = !NetWorkStatus.isConnected()
                || (FlowAlertDialogManager.getInstance().isWifiOnlyEnabled()
                        && !NetWorkStatus.isWifiConnected(NetDiskApplication.getAppContext()));

        final boolean noTask = taskList.getCanceledCount() == 0 && taskList.getWaitingCount() == 0;
        isAlert = isAlert || noTask;
        return isAlert;
    }

    private void updateProgressNotification(int taskId,
            int type,
            TaskList taskList,
            SparseIntArray array) {
        final Context context = NetDiskApplication.getAppContext();
        int id = 0;
        String typeText = null;
        switch (type) {
            case 0:
                id = 1001;
                typeText =
                        context
                                .getString(R.string.statusbar_text_transfer_type_upload);
                break;
            case 1:
                id =
                        1002;
                typeText =
                        context
                                .getString(R.string.statusbar_text_transfer_type_download);
                break;
            default:
                return;
        }

        final String statusTxt =
                TransferStatusFormatter.getInstance().getRateText(taskId, type);

        final long now = System.currentTimeMillis();
        // The rate text is taken at most once a second. With calls at 0 ms, 400 ms and 1200 ms
        // after a reset, the first and third calls refresh it and the 400 ms call reuses the
        // earlier text. After a reset lastNotifyTime is 0, so the first call refreshes.
        if (now - lastNotifyTime > 1000) {
            lastNotifyTime = now;
            lastStatusText = statusTxt;
        }

        final String percent = TransferStatusFormatter.getInstance()
                .getPercentText(type);
        String titleText = null;
        // The single form is used only when exactly one task is canceled, none is waiting and no
        // running task is recorded. Otherwise the count is waiting plus canceled; for example, 2
        // waiting and 1 canceled gives 3.
        if (taskList.getCanceledCount() == 1
                && taskList.getWaitingCount() == 0
                && array.size() == 0) {
            titleText = MessageFormat.format(
                    context.getString(R.string.statusbar_title_transfering_one),
                    typeText, percent);
        } else {

            final int number = taskList.getWaitingCount() + taskList.getCanceledCount();
            titleText = MessageFormat.format(
                    context.getString(R.string.statusbar_title_transfering_multi),
                    typeText, number, percent);
        }
        final String content = MessageFormat.format(
                context.getString(R.string.statusbar_text_transfering), lastStatusText);
        sendProgressMessage(id, titleText, content);
    }

    /**
     * Ids whose task no longer exists are dropped, and the index steps back because deleting
     * shifts later keys down one slot. Tasks in any state other than completed or failed count as
     * neither.
     */
    void notifyTaskDone(int type, SparseIntArray array) {
        int success = 0;
        int failed = 0;
        for (int index = 0; index < array.size(); index++) {
            final int id = array.keyAt(index);
            final TransferTask task = TaskManager.getInstance().getTaskById(id);
            if (task == null) {
                array.delete(id);
                index--;
            } else {
                if (task.getCurrentState() instanceof CompletedState) {
                    success++;
                } else if (task.getCurrentState() instanceof FailedState) { // NOPMD
                    failed++;
                }
            }
        }

        int id = 0;
        String typeText = null;
        final Context context = NetDiskApplication.getAppContext();
        switch (type) {
            case 0:
                id = 1003;
                typeText = context
                        .getString(R.string.statusbar_text_transfer_type_upload);
                break;
            case 1:
                id = 1004;
                typeText = context
                        .getString(R.string.statusbar_text_transfer_type_download);
                break;
            default:
                return;
        }

        String text = "";
        // Picks one of four texts: empty, all failed, all succeeded, or mixed. For example, 3
        // completed and 1 failed uses the not-all-success pattern with 3 and 1.
        if (success == 0 && failed == 0) {
            text = "";
        } else if (success == 0) {
            text = MessageFormat.format(
                    context.getString(R.string.statusbar_text_transfer_done_all_failed),
                    typeText, failed);
        } else if (failed == 0) {
            text = MessageFormat.format(
                    context.getString(R.string.statusbar_text_transfer_done_all_success),
                    typeText, success);
        } else {
            text = MessageFormat.format(
                    context.getString(R.string.statusbar_text_transfer_done_not_all_sucess),
                    typeText, success,
                    failed);
        }

        Logger.log("TransferNotificationManager",
                MessageFormat.format("Task list type:{0}, Success count:{1}, Failed count:{2}",
                        type, success, failed));

        // The text and failed count are already in the message, so clearing afterwards is harmless
        // and starts the next batch with no ids, no rate samples and an unthrottled rate line.
        sendDoneMessage(id, text, failed);
        array.clear();
        TransferStatusFormatter.getInstance().clearCaches(type);
        lastNotifyTime = 0;
        lastStatusText = null;
    }

    /**
     * Bundle keys must match the ones NotificationHandler reads: progress messages carry title and
     * text, and done messages carry text and failed count.
     */
    private void sendProgressMessage(int id, String title, String text) {
        final Message msg = new Message();
        msg.what = id;
        final Bundle bundle = new Bundle();
        bundle.putString("content_title", title);
        bundle.putString("content_text", text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void sendDoneMessage(int id, String text, int failedCount) {
        final Message msg = new Message();
        msg.what = id;
        final Bundle bundle = new Bundle();
        bundle.putString("content_text", text);
        bundle.putInt("failed_count", failedCount);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
