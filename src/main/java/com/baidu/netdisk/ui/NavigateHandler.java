/*
 * Handles Navigate's messages through a WeakReference, so a queued message does not keep the
 * activity reachable. Once the activity is gone, each message is logged and dropped. Message 200
 * finishes it. Message 201 finishes it or registers its action handler again, depending on the
 * retry count. Message 403 sends an account-error broadcast and shows a toast.
 */
package com.baidu.netdisk.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;

class NavigateHandler extends Handler {

    private static final String TAG = "Navigate";

    private WeakReference<Navigate> navigateRef;

    public NavigateHandler(Navigate navigate) {
        navigateRef = new WeakReference<Navigate>(navigate);

    }

    @Override
    public void handleMessage(final Message msg) {
        final Navigate navigate = navigateRef.get();
        if (navigate == null) {
            Logger.d(TAG, "navigate is null in actionhandler");
            return;
        }
        Logger.d(TAG, "msg id " + msg.what);
        switch (msg.what) {
            case 200:
                Logger.d(TAG, "finish 676");
                navigate.finish();
                break;
            case 201:
                Logger.d(TAG, "handle message expire");
                // A retryCount of 0 or 1 registers mActionHandler with ActivityStackHelper again.
                // A count of 2 or more finishes the activity.
                if (GlobalConfig.retryCount > 1) {
                    Logger.d(TAG, "expire more than once, finish");
                    navigate.finish();
                } else {
                    ActivityStackHelper.addHandler(navigate.mActionHandler);
                }
                break;
            // This is the last case; any other message code falls out of the switch and is
            // ignored.
            case 403:
                Intent in = new Intent();
                in.setAction("com.baidu.netdisk.sendtaskid");
                Logger.d(TAG, "********com.baidu.netdisk.accounterror");
                // Receivers of the sendtaskid action can only tell this case apart by the "action"
                // extra.
                in.putExtra("action",
                        "accounterror");
                navigate.getApplicationContext().sendBroadcast(in);
                ToastUtils.showToast(navigate.getApplicationContext(),
                        R.string.account_error_toast);
        }
    }

}
