/*
 * Reacts to the quota-task creation result. Only code 2 with no network error leads to a
 * free-quota query, which gets a new QueryFreeQuotaResultReceiver so the chain continues there.
 * Every other code is ignored, and results are posted to a Handler on the constructing thread's
 * looper.
 */
package com.baidu.netdisk.ui.receiver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.service.FileSystemServiceHelper;

public class CreateQuotaTaskResultReceiver extends ResultReceiver {

    private final Context context;

    public CreateQuotaTaskResultReceiver(Context context) {
        super(new Handler());
        this.context = context;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        switch (resultCode) {
            case 2:
                if (!FileSystemServiceHelper.hasNetworkError(resultData)) {
                    FileSystemServiceHelper.getFreeQuota(context, new QueryFreeQuotaResultReceiver());
                }
                break;

        }
    }
}
