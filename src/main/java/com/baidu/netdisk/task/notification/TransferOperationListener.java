/*
 * Listens for transfer-list operations. When one reports code 200 or 201, it forces the finish
 * summary for the affected list by calling notifyTaskDone on the owning manager.
 */
package com.baidu.netdisk.task.notification;

import android.util.SparseIntArray;

import com.baidu.netdisk.task.TransferListOperationBroadcast.OperationBroadcastReceiver;
import com.baidu.netdisk.util.Logger;

class TransferOperationListener extends OperationBroadcastReceiver { // NO_UCD

    private final TransferNotificationManager owner;

    TransferOperationListener(TransferNotificationManager from) {
        super();
        owner = from;
    }

    @Override
    public void onOperation(final int message, final int errorCode) { // NO_UCD
        SparseIntArray array = null;
        int type = 0;
        // All other codes are ignored. Message 100 maps to the download ids and type 1, and 101 to
        // the upload ids and type 0, matching the type convention of onTaskUpdated; any other
        // message returns.
        if ((errorCode == 200 || errorCode == 201)) {
            // 100: download list, 101: upload list
            if (message == 100) {
                array = owner.downloadTaskIds;
                type = 1;
            } else if (message == 101) {
                array = owner.uploadTaskIds;
                type = 0;
            } else {
                return;
            }

            Logger.log("TransferNotificationManager", "notify all task done by operation:" + errorCode);
            owner.notifyTaskDone(type, array);
        }
    }
}
