/*
 * Closes the result screen when a broadcast's EXTRA_TEXT equals the activity's current transaction
 * id. A null or empty activity transaction never matches, and neither does a null extra.
 */
package com.baidu.netdisk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class QuotaTaskResultReceiver extends BroadcastReceiver {

    private final QuotaTaskResultInfoActivity activity;

    QuotaTaskResultReceiver(QuotaTaskResultInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String transaction = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(activity.mTransaction) && activity.mTransaction.equals(transaction)) {
            // 广播属于当前交易，本界面应该关闭
            activity.onCancel(null);
        }
    }

}
