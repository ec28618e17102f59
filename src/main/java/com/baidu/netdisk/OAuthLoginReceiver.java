/*
 * Broadcast receiver registered by NetDiskApplication when the flow suggestion dialog is enabled;
 * on the OAuth login action it starts and binds the netdisk service, but only once
 * FlowDialogHelper reports the dialog finished.
 */
package com.baidu.netdisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.xcloud.netdisk.dialog.FlowDialogHelper;

class OAuthLoginReceiver extends BroadcastReceiver {
    final NetDiskApplication application;

    OAuthLoginReceiver(NetDiskApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.netdisk.oauthlogin".equals(action) && FlowDialogHelper.isDialogFinished()) {
            application.startNetdiskService();
        }
    }

}
