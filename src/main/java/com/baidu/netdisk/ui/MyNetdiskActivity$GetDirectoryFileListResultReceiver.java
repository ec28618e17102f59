/*
 * Handles the result of fetching a directory's file list from the server for MyNetdiskActivity.
 * Every status marks the server load finished and dismisses the loading dialog. Success completes
 * both refresh views; failure completes them as failed and shows the network message or hands an
 * error code to AccountUtils; status 3 reports a running delete or otherwise completes the
 * refresh. Unlike the diff receiver, it neither clears mIsDiffRunning nor calls requestEnd.
 */
package com.baidu.netdisk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * 从网盘获取目录的文件列表后，刷新界面
 *
 */
class MyNetdiskActivity$GetDirectoryFileListResultReceiver extends ResultReceiver {
    final MyNetdiskActivity activity;

    MyNetdiskActivity$GetDirectoryFileListResultReceiver(MyNetdiskActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int status, Bundle resultData) {
        super.onReceiveResult(status, resultData);
        // Set for every status, including failures and status 3, so the server load counts as
        // finished either way.
        activity.mIsServerLoadFinish = true;
        activity.dismissLoadingDialog();

        switch (status) {
            case 1:
                Logger.info("MyNetdiskActivity", "mGetDirectoryFileListResultReceiver::STATUS_SUCCESS");
                // Both pull-to-refresh views are completed so neither stays in the refreshing
                // state.
                activity.mListView.onRefreshComplete(true);
                activity.mPullRefreshGridView.onRefreshComplete(true);

                break;

            case 2:
                activity.mListView.onRefreshComplete(false);
                activity.mPullRefreshGridView.onRefreshComplete(false);
                Logger.info("MyNetdiskActivity", "mGetDirectoryFileListResultReceiver::STATUS_FAILED");
                boolean requestFailFlag = FileSystemServiceHelper.hasNetworkError(resultData);
                if (requestFailFlag) {
                    ToastUtils.showToast(activity.getApplicationContext(),
                            R.string.network_exception_message);
                } else if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                    int errCode = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    // The return value is ignored here, so a code the common handler does not take
                    // produces no toast.
                    AccountUtils.getInstance().handleCommonError(activity, errCode);
                } else {
                    // With neither a network error nor an error code, the network message is still
                    // shown.
                    ToastUtils.showToast(activity.getApplicationContext(),
                            R.string.network_exception_message);
                }
                break;

            case 3:
                // The EXTRA_RESULT string names the operation already running; getString gives
                // null when it is missing.
                String diffToken = resultData.getString("com.baidu.netdisk.EXTRA_RESULT");
                // While a delete is running, the refresh indicators are not completed in this
                // branch.
                if (FileSystemServiceHelper.isDeleteAction(diffToken)) {
                    ToastUtils.showAppToast(R.string.is_deleting_try_later);
                } else {
                    // Any other busy operation completes the refresh as successful and shows
                    // nothing.
                    activity.mListView.onRefreshComplete(true);
                    activity.mPullRefreshGridView.onRefreshComplete(true);
                }
                break;

        }
    }
}
