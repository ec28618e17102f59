/*
 * Receives the quota query made for a chosen save path and decides whether to add the BT task,
 * report a quota error or show a network failure.
 */
package com.baidu.netdisk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

final class BTFileListActivity$mGetQuotaReceiver extends ResultReceiver {
    final BTFileListActivity activity;
    private final String savePath;

    BTFileListActivity$mGetQuotaReceiver(BTFileListActivity activity, Handler handler, String savePath) {
        super(handler);
        this.activity = activity;
        // savePath is carried from the request, so the task goes to the folder chosen when the
        // query began.
        this.savePath = savePath;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        
        if(activity.isFinishing() || activity.getContext() == null) {
            return;
        }
        
        switch (resultCode) {
        case 1:
            Quota quota = (Quota) resultData.getParcelable("com.baidu.netdisk.EXTRA_RESULT");
            // Free space is total minus used, compared with the summed size of the selected files.
            // For example, total 100 and used 60 leave 40: selecting 30 adds the task, and
            // selecting 50 calls showError(36009).
            if (quota.total - quota.used >= FileHelper
                    .getTotalFileSize(activity.mFileListFragment.getChooseItem())) {
                activity.addTask(savePath);
            } else {// 配额不足
                activity.showError(36009);
            }
            break;
        case 2:
            if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                ToastUtils.showToast(activity.getApplicationContext(), R.string.network_exception_message);
                activity.mSelectUploadPathFragment.showError(null);
            } else {
                // A failed query that is not a network error does not block the save; the task is
                // added without a space check.
                activity.addTask(savePath);
            }
            break;
        }
    }
}
