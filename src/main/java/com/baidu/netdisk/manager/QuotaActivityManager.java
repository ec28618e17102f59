/*
 * A singleton tracking a quota-reward task through an integer state in SafeConfigFacade: 0 none, 1
 * requested, 2 finished, 3 cancelled. It also keeps a flag for whether the prompt was shown, and
 * each mark method writes and then calls reloadAsync. When no state is recorded, checkQuotaTask
 * asks FileSystemServiceHelper for the quota and re-runs itself when the result reports success.
 * Otherwise it sets the prompt flag once while the task is unfinished.
 */
package com.baidu.netdisk.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * 管理当前扩容领取是否可用状态
 *
 */
public class QuotaActivityManager {
    private static final String TAG = "QuotaActivityManager";

    private static final String QUOTA_ACTIVITY_STATE = "QUOTA_ACTIVITY_STATE";
    private static final String HAS_QUOTA_ACTIVITY_DIALOG_SHOWN =
            "HAS_QUOTA_ACTIVITY_DIALOG_SHOWN";

    private static final int STATE_REQUESTED = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_FAILED = 3;

    public static final QuotaActivityManager INSTANCE = new QuotaActivityManager();

    private QuotaActivityManager() {
    }

    /**
     * 判断是否存在任务
     *
     * @return true--有扩容任务，false--没有扩容任务
     */
    public boolean hasPendingTask() {
        // The comparison is state > 0, so requested, finished and cancelled all count as pending,
        // while an unset state (default 0) does not.
        return SafeConfigFacade.getIntOrDefault(QUOTA_ACTIVITY_STATE, 0) > STATE_REQUESTED - 1;
    }

    /**
     * 任务是否完成
     *
     * @return
     */
    public boolean isTaskCompleted() {
        // The comparison is state > 1, so both finished (2) and cancelled (3) count as completed.
        // For example, it returns true right after markTaskCancelled.
        return SafeConfigFacade.getIntOrDefault(QUOTA_ACTIVITY_STATE, 0) > STATE_FINISHED - 1;
    }

    /**
     * 设置扩容任务完成。
     */
    public void markTaskExecuted() {
        SafeConfigFacade.setInt(QUOTA_ACTIVITY_STATE, STATE_FINISHED);
        SafeConfigFacade.reloadAsync();
    }

    /**
     * 设置扩容任务被取消。
     */
    public void markTaskCancelled() {
        SafeConfigFacade.setInt(QUOTA_ACTIVITY_STATE, STATE_FAILED);
        SafeConfigFacade.reloadAsync();
    }


    /**
     * State 1 makes hasPendingTask true but isTaskCompleted false, which is the only state in
     * which checkQuotaTask sets the prompt flag.
     */
    public void markTaskRequested() {
        SafeConfigFacade.setInt(QUOTA_ACTIVITY_STATE, STATE_REQUESTED);

        SafeConfigFacade.reloadAsync();
    }

    /**
     * 判断是否已经显示过提示框。
     *
     * @return
     */

    private boolean isDialogShown() {
        return SafeConfigFacade.getBoolean(HAS_QUOTA_ACTIVITY_DIALOG_SHOWN);
    }

    /**
     * 设置已经显示过提示框。
     */
    private void markDialogShown() {
        SafeConfigFacade.setBoolean(HAS_QUOTA_ACTIVITY_DIALOG_SHOWN, true);
        SafeConfigFacade.reloadAsync();
    }

    /**
     * 检查扩容任务状态。 顺序：
     * 1. 没有扩容任务记录，则重新发送请求，成功后重新判断
     * 2. 任务未完成且提示框未显示过，则设置提示框已显示标示。
     * 3. 否则，静默。
     */
    public void checkQuotaTask(final Activity activity) {
        if (activity == null) {
            return;
        }
        // 没有任务记录时重新请求
        if (!hasPendingTask()) {
            Logger.i(TAG, "checkQuotaTask 未执行扩容任务，重新从界面发送请求");
            // A Handler created without a Looper argument binds to the calling thread's looper, so
            // this path needs a caller on a looper thread such as the main thread.
            ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    switch (resultCode) {
                        // Only result code 1 whose bundle holds true under EXTRA_RESULT re-runs
                        // the check; other codes end silently.
                        case 1: {
                            if (resultData.getBoolean("com.baidu.netdisk.EXTRA_RESULT")) {
                                Logger.i(TAG, "checkQuotaTask 未执行扩容任务，重新从界面发送请求成功");
                                checkQuotaTask(activity);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
            FileSystemServiceHelper.receive360GQuota(
                    activity.getApplicationContext(),
                    resultReceiver);
            // Returning here leaves the pending and prompt checks to the re-run triggered by the
            // callback.
            return;
        }
        // 任务已完成或提示框已显示过，则不处理。否则，设置提示框已显示标示。
        if (isTaskCompleted() || isDialogShown()) {
            Logger.i(TAG, "checkQuotaTask 已经完成任务，取消显示。");
        } else {
            Logger.i(TAG, "checkQuotaTask 设置任务完成标示。");
            // Only the flag is written here, and it makes every later check take the silent
            // branch.
            markDialogShown();
        }

    }

    /**
     * 清理登录任务相关提示框标示。
     * @param intent
     */
    public void clearLoginTaskDialogs(Intent intent) {
        // Each key is removed and reloaded only while it reads true.
        if (SafeConfigFacade.getBoolean("KEY_IS_SHOW_LOGIN_TASK_SUCCESS_DIALOG")) {
            SafeConfigFacade.remove("KEY_IS_SHOW_LOGIN_TASK_SUCCESS_DIALOG");
            SafeConfigFacade.reloadAsync();
        }

        if (SafeConfigFacade.getBoolean("KEY_IS_SHOW_LOGIN_TASK_GUIDE_DIALOG")) {
            SafeConfigFacade.remove("KEY_IS_SHOW_LOGIN_TASK_GUIDE_DIALOG");
            SafeConfigFacade.reloadAsync();
        }
    }

}
