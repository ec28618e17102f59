/*
 * Delivers delete results to MyNetdiskActivity on the handler given at construction. Status 1
 * shows a success toast, or a system-folder warning when bDelFileIncludeSystemFolder is set, and
 * then refreshes. Status 2 shows a network or generic failure toast and passes any error code to
 * AccountUtils. Status 3 only checks which operation is busy; other statuses are ignored.
 */
package com.baidu.netdisk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * 删除文件后的返回结果，用于刷新界面
 *
 */
class MyNetdiskActivity$DeleteFileResultReceiver extends ResultReceiver {
    final MyNetdiskActivity activity;

    MyNetdiskActivity$DeleteFileResultReceiver(MyNetdiskActivity activity, Handler handler) {
        // The handler decides the thread onReceiveResult runs on, which the toast and activity
        // calls below depend on.
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int status, Bundle resultData) {
        super.onReceiveResult(status, resultData);
        switch (status) {
            case 1:

                // Success shows one of two toasts, then refreshAfterDelete runs after the toast is
                // queued.
                if (activity.bDelFileIncludeSystemFolder) {
                    ToastUtils.showToast(activity,
                            R.string.file_delete_system_folder_error);
                } else {
                    ToastUtils.showToast(activity,
                            R.string.file_delete_success);
                }
                activity.refreshAfterDelete();
                break;
            case 2:
                boolean requestFailFlag = FileSystemServiceHelper.hasNetworkError(resultData);
                if (requestFailFlag) {
                    // Only the network message uses the application context; the other toasts here
                    // are given the activity.
                    ToastUtils.showToast(activity.getApplicationContext(),
                            R.string.network_exception_message);
                } else {
                    ToastUtils.showToast(activity,
                            R.string.file_delete_failed);
                }
                // This runs whichever toast was shown above, so a failure can produce both a toast
                // and the common handler's response.
                if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                    int errCode = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    AccountUtils.getInstance().handleCommonError(activity, errCode);
                }
                break;
            case 3:
                // getString returns null when the key is absent.
                String diffToken = resultData.getString("com.baidu.netdisk.EXTRA_RESULT");
                // Status 3 only shows a hint when a refresh is running; otherwise nothing happens.
                if (FileSystemServiceHelper.isDirectoryListAction(diffToken)) {
                    ToastUtils.showAppToast(R.string.is_refreshing_try_later);
                }
                break;
        }
    }
}
