/*
 * Updates FinishedIndicatorHelper's finishedType from new-finished-task broadcasts and then
 * refreshes the indicator.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.util.Logger;

class FinishedTaskReceiver extends BroadcastReceiver {
    final FinishedIndicatorHelper helper;

    FinishedTaskReceiver(FinishedIndicatorHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d("FinishedIndicatorHelper",
                "mTransferListFinishReceiver action = " + action);
        if (action.equals("com.baidu.netdisk.ACTION_NEW_FINISH_TASK")) {
            // A type_key of 1, or a missing extra, which defaults to 1, sets type 0; any other
            // value sets 2.
            int type = intent.getIntExtra("type_key", 1);
            if (type == 1) {
                helper.finishedType = 0;
            } else {
                helper.finishedType = 2;
            }
        } else if (action.equals("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK")) {
            helper.finishedType = 1;
        }

        // Runs for every action received, including ones matching neither branch, which leave
        // finishedType unchanged.
        helper.refreshIndicator();
    }
}
