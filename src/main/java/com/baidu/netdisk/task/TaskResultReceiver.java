/*
 * Any result code other than 1 goes to onFailure. When a Handler is given, the callbacks run on
 * that handler's thread, and the results carry no data.
 */
package com.baidu.netdisk.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Tells the caller of an add-task request whether its tasks were added: sendSuccess gives code 1
 * and onSuccess, sendFailure gives code 2 and onFailure.
 */
public abstract class TaskResultReceiver extends ResultReceiver {

    public TaskResultReceiver(Handler handler) {
        super(handler);
    }

    public void sendSuccess() {
        send(1, Bundle.EMPTY);
    }

    public void sendFailure() {
        send(2, Bundle.EMPTY);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            onSuccess();
        } else {
            onFailure();
        }
    }

    public abstract void onSuccess();

    public abstract void onFailure();
}
