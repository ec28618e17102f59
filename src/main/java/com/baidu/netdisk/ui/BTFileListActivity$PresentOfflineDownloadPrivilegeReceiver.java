/*
 * Receives the result of the offline download privilege request for BTFileListActivity. Code 1
 * retries the add. Code 2 resets the save-path fragment and shows an error dialog.
 */
package com.baidu.netdisk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.xcloud.netdisk.R;

class BTFileListActivity$PresentOfflineDownloadPrivilegeReceiver extends ResultReceiver {
    final BTFileListActivity activity;

    BTFileListActivity$PresentOfflineDownloadPrivilegeReceiver(BTFileListActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // A finished screen ignores late results.
        if(activity.isFinishing()) {
            return;
        }
        
        // Codes other than 1 and 2 do nothing.
        switch (resultCode) {
            case 1:
                // Privilege granted: the add is retried with the save path from the first attempt.
                activity.addTask(activity.mSavePath);
                break;
            case 2:
                CommonDialogHelper helper = new CommonDialogHelper();
                // Privilege failed: the path fragment is reset and the error kept in mErrorTextRes
                // is shown.
                activity.mSelectUploadPathFragment.showError(null);
                // The dialog uses fixed title and button resources, with the message text taken
                // from mErrorTextRes.
                helper.showSimpleResDialog(activity, R.string.bt_save_failed_title,
                        activity.mErrorTextRes, R.string.bt_save_failed_button);
                break;
        }
    }
}
