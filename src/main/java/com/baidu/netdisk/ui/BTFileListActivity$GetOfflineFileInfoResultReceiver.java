/*
 * Receives the result of the offline file info request for BTFileListActivity. The superclass
 * handles the result first. Then, if the screen is still alive and the result code is 1, the view
 * shows success.
 */
package com.baidu.netdisk.ui;

import android.os.Bundle;

import com.baidu.netdisk.ui.receiver.GetOfflineFileInfoResultReceiver;
import com.baidu.netdisk.ui.view.IView;

class BTFileListActivity$GetOfflineFileInfoResultReceiver extends GetOfflineFileInfoResultReceiver {
    final BTFileListActivity activity;

    public BTFileListActivity$GetOfflineFileInfoResultReceiver(BTFileListActivity activity, IView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The superclass processes the result before this class checks the screen.
        super.onReceiveResult(resultCode, resultData);
        
        // A finishing screen or a missing context means the screen is gone, so its views are not
        // touched.
        if(activity.isFinishing() || activity.getContext() == null) {
            return;
        }
        
        if (resultCode == 1) {
            // On success this finishes the screen and may open the transfer list (see
            // showSuccess).
            view.showSuccess(null);
        }
    }
}
