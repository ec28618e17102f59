/*
 * Processes task-manager messages, holding the manager only weakly so that a queued message does
 * not keep it alive. While the manager is gone or paused, every message is dropped, including the
 * call to super. Codes 100 to 104 are transfer updates, and 403 triggers an account-error
 * broadcast plus a toast. Updates reach the fileNotifier through a lazily started UpdateTaskThread
 * that this handler creates, fills and wakes.
 */
package com.baidu.netdisk.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.filetransfer.ui.TransferListFragment;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

class TaskManagerHandler extends Handler {

    private WeakReference<TaskManager> taskManagerRef;

    public TaskManagerHandler(TaskManager taskManager) {
        this.taskManagerRef = new WeakReference<>(taskManager);
    }

    @Override
    public void handleMessage(Message message) {
        TaskManager taskManager = this.taskManagerRef.get();
        // The batch runnable pauses the manager during bulk inserts, so progress messages sent in
        // that window are lost rather than queued.
        if (taskManager != null && !taskManager.isPaused()) {
            switch (message.what) {
                case 100:
                case 101:
                case 102:
                case 103:
                case 104: {
                    int type = -1;
                    // 100 and 102 map to type 0, and 101 and 103 map to type 1. 104 keeps -1, but
                    // 104 never reaches the update thread below.
                    if (message.what == 100 || message.what == 102) {
                        type = 0;
                    } else if (message.what == 101 || message.what == 103) {
                        type = 1;
                    }
                    // arg2 110 on 102 or 104 restarts the ticker.
                    if ((message.what == 102 || message.what == 104) && message.arg2 == 110) {
                        Logger.info("TaskManager", "upload success refresh homepage");
                        if (taskManager.ticker != null) {
                            taskManager.ticker.stop();
                            taskManager.ticker.start();
                        }
                    }
                    if (!TransferListFragment.isMultiOperating && message.what != 105 && message.what != 104) {
                        // The update thread is created and started on the first message that
                        // qualifies, and then reused.
                        if (taskManager.taskListener == null) {
                            taskManager.taskListener = new UpdateTaskThread(Objects.requireNonNull(taskManager));
                            taskManager.taskListener.start();
                        }
                        if (message.arg1 != -5) {
                            // notify() requires holding the thread's monitor. If several posts
                            // arrive before the thread reads them, only the last type and id
                            // survive. arg1 -5 skips the post entirely.
                            synchronized (taskManager.taskListener) {
                                taskManager.taskListener.postUpdate(type, message.arg1);
                                taskManager.taskListener.notify();
                            }
                        }
                    }
                    break;
                }
                case 403: {
                    // The account-error broadcast carries action "accounterror" and is sent before
                    // the toast.
                    Intent intent = new Intent();
                    intent.setAction("com.baidu.netdisk.sendtaskid");
                    intent.putExtra("action", "accounterror");
                    TaskManager.context.sendBroadcast(intent);
                    ToastUtils.showToast(TaskManager.context, R.string.account_error_toast);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(message);
        }
    }
}
