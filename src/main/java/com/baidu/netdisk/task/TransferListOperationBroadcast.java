/*
 * A single shared sender for bulk transfer-list operations. sendOperationBroadcast puts the
 * message and code into a local broadcast, and each receiver registered through registerReceiver
 * gets them in onOperation. The broadcast stays inside the app process.
 */
package com.baidu.netdisk.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.NetDiskApplication;

/**
 * Tells listeners inside the app about a bulk operation on a transfer list (message 100 download
 * list, 101 upload list; code 200 or 201 when all its tasks were removed or paused).
 */
public class TransferListOperationBroadcast {

    static final String ACTION = "com.baidu.netdisk.ACTION_TRANSFER_LIST_OPERATION";
    static final String EXTRA_MESSAGE = "com.baidu.netdisk.EXTRA_OPERATION_MESSAGE";
    static final String EXTRA_CODE = "com.baidu.netdisk.EXTRA_OPERATION_CODE";

    private static final TransferListOperationBroadcast INSTANCE = new TransferListOperationBroadcast();

    public static TransferListOperationBroadcast getInstance() {
        return INSTANCE;
    }

    private LocalBroadcastManager getManager() {
        // The application context is used, so the manager never holds on to an activity.
        return LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext());
    }

    public void sendOperationBroadcast(int message, int errorCode) {
        // LocalBroadcastManager delivers the broadcast later on the main thread, not inside this
        // call. Only receivers already registered will get it.
        getManager().sendBroadcast(new Intent(ACTION).putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_CODE, errorCode));
    }

    public void registerReceiver(OperationBroadcastReceiver receiver) {
        // The filter matches only this action, so the receiver gets only these operations.
        getManager().registerReceiver(receiver, new IntentFilter(ACTION));
    }

    /**
     * Receives the operations sent through sendOperationBroadcast.
     */
    public abstract static class OperationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0.
            onOperation(intent.getIntExtra(EXTRA_MESSAGE, 0), intent.getIntExtra(EXTRA_CODE, 0));
        }

        public abstract void onOperation(int message, int errorCode);
    }
}
