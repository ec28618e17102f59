/*
 * Handles move results for MyNetdiskActivity. Success logs a statistic, clears both selection
 * lists, leaves selection mode and shows a toast. Failure splits into a network error, which keeps
 * the selection, an error code, which clears it and defers to AccountUtils, a missing result list,
 * and per-file results, which go to MoveResultTask along with this receiver. Status 3 dismisses
 * the dialog and may show a refresh hint; appendPath builds quoted name lists from results.
 */
package com.baidu.netdisk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 移动文件后的返回结果，用于刷新界面
 *
 */
class MyNetdiskActivity$MoveResultReceiver extends ResultReceiver {
    final MyNetdiskActivity activity;

    MyNetdiskActivity$MoveResultReceiver(MyNetdiskActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int status, Bundle resultData) {
        super.onReceiveResult(status, resultData);
        switch (status) {
            case 1:
                NetdiskStatisticsLog.increaseCount("move_file_success");
                activity.dismissLoadingDialog();
                // Positions and items are cleared together so the two selection lists stay in step
                // before cancel ends selection mode.
                activity.selectedItemPositions.clear();
                activity.selectedItems.clear();
                activity.cancel();
                // The toast uses the application context, as every toast in this receiver does.
                ToastUtils.showToast(activity.getApplicationContext(), R.string.move_success);
                break;

            case 2:
                // Read before any early return, so the value reflects the mode at the time the
                // result arrived.
                boolean isInFileList = !activity.isViewMode;
                // A network error keeps the current selection and only dismisses the dialog.
                if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                    activity.dismissLoadingDialog();
                    ToastUtils.showToast(activity.getApplicationContext(),
                            R.string.network_exception_message);
                    return;
                }
                // An error code clears the selection and leaves selection mode before the common
                // handler runs.
                if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                    activity.dismissLoadingDialog();
                    activity.selectedItemPositions.clear();
                    activity.selectedItems.clear();
                    activity.cancel();
                    int errorCode = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    AccountUtils.getInstance().handleCommonError(activity, errorCode);
                    return;
                }
                // A null list here is reported as a plain move failure after dismissing the
                // dialog.
                ArrayList<InfoResponse> results = resultData.getParcelableArrayList(
                        "com.baidu.netdisk.EXTRA_RESULT");
                if (results == null) {
                    activity.dismissLoadingDialog();
                    ToastUtils.showToast(activity.getApplicationContext(), R.string.move_failed);
                    return;
                }
                // Counts a success when there are fewer results than selected items, e.g. 5
                // selected and 2 results.
                if (activity.selectedItemPositions.size() > results.size()) {
                    NetdiskStatisticsLog.increaseCount("move_file_success");
                }
                // On this path the loading dialog is not dismissed by this method.
                new MoveResultTask(this, results, isInFileList, resultData).execute();
                break;

            case 3:
                // The dialog is dismissed before the check; the rename and delete receivers have
                // no dialog step for status 3.
                activity.dismissLoadingDialog();
                String diffToken = resultData.getString("com.baidu.netdisk.EXTRA_RESULT");
                if (FileSystemServiceHelper.isDirectoryListAction(diffToken)) {
                    ToastUtils.showAppToast(R.string.is_refreshing_try_later);
                }
                break;
        }
    }

    /**
     * Quotes the file name and appends a full-width comma, so each call leaves a trailing "，". For
     * example, b.txt becomes "b.txt"，.
     */
    final void appendPath(StringBuilder buf, InfoResponse fileInfo) {
        // Only the name returned by getFileName is used, not the full path.
        String fileName = FileHelper.getFileName(fileInfo.path);
        buf.append("\"").append(fileName).append("\"，");
    }
}
