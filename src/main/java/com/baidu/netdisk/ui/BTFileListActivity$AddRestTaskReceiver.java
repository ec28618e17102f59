/*
 * Handles the result of the add-offline-task request. It first runs the shared offline-download
 * handling, chained to a receiver for offline file info, then shows a toast on result code 1.
 */
package com.baidu.netdisk.ui;

import android.os.Bundle;

import com.baidu.netdisk.ui.receiver.OfflineDownloadResultReceiver;
import com.baidu.netdisk.ui.view.IView;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

final class BTFileListActivity$AddRestTaskReceiver extends OfflineDownloadResultReceiver {
    final BTFileListActivity activity;

    public BTFileListActivity$AddRestTaskReceiver(BTFileListActivity activity, IView view) {
        super(view, new BTFileListActivity$GetOfflineFileInfoResultReceiver(activity, view));
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        
        // Returns after the superclass handling if the activity is finishing or has no context, so
        // nothing is shown on a dead screen.
        if(activity.isFinishing() || activity.getContext() == null) {
            return;
        }
        
        switch (resultCode) {
        case 1:
            ToastUtils.showToast(activity.getContext(), R.string.offline_download_url_task_toast);
            break;
        default:
            break;
        }
    }
}
