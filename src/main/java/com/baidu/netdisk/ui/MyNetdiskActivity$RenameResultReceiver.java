/*
 * Handles rename results for MyNetdiskActivity. Success logs a statistic, ends selection mode,
 * updates the left button and shows a toast. Failure shows the network message and stops, or
 * passes an error code to AccountUtils and picks the exists or generic rename message itself, or
 * shows the generic message when no code came back. Status 3 may only show a refresh hint.
 */
package com.baidu.netdisk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * 重命名后返回结果，用于刷新界面
 *
 */
class MyNetdiskActivity$RenameResultReceiver extends ResultReceiver {
    final MyNetdiskActivity activity;

    MyNetdiskActivity$RenameResultReceiver(MyNetdiskActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int status, Bundle resultData) {
        super.onReceiveResult(status, resultData);
        // No loading dialog is dismissed in any branch of this receiver.
        switch (status) {
            case 1:
                // The statistic is counted only on this success path.
                NetdiskStatisticsLog.increaseCount("rename_file_success");
                // Selection mode is ended before the left button mode is updated.
                activity.cancel();
                activity.changeLeftButtonMode();
                ToastUtils.showToast(activity.getApplicationContext(), R.string.rename_success);
                break;

            case 2:
                boolean requestFailFlag = FileSystemServiceHelper.hasNetworkError(resultData);
                // A network error returns at once, so any error code in the bundle is not looked
                // at.
                if (requestFailFlag) {
                    ToastUtils.showToast(activity.getApplicationContext(),
                            R.string.network_exception_message);
                    return;
                }
                // Code -8 gets the "already exists" message, but only when the common handler did
                // not take it.
                if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                    int errCode = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    boolean isHandled = AccountUtils.getInstance().handleCommonError(activity, errCode);
                    if (!isHandled) {
                        // Example: errCode -8 not taken by the common handler shows
                        // rename_failed_exist; any other untaken code, such as -1, shows
                        // rename_failed.
                        if (-8 == errCode) {
                            ToastUtils.showToast(activity.getApplicationContext(),
                                    R.string.rename_failed_exist);
                        } else {
                            ToastUtils.showToast(activity.getApplicationContext(),
                                    R.string.rename_failed);
                        }
                    }
                } else {
                    // A failure without an error code gets the generic rename message.
                    ToastUtils.showToast(activity.getApplicationContext(),
                            R.string.rename_failed);
                }
                break;

            case 3:
                // Status 3 only shows a hint when a refresh is running; otherwise nothing happens.
                String diffToken = resultData.getString("com.baidu.netdisk.EXTRA_RESULT");
                // The token names the operation that is already running.
                if (FileSystemServiceHelper.isDirectoryListAction(diffToken)) {
                    ToastUtils.showAppToast(R.string.is_refreshing_try_later);
                }
                break;
        }
    }
}
