/*
 * Starts Navigate's welcome flow when an oauthlogin broadcast arrives, but only after
 * FlowDialogHelper reports its dialog finished. Any other action is ignored, and so is that one
 * while the dialog is still open.
 */
package com.baidu.netdisk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.xcloud.netdisk.dialog.FlowDialogHelper;

class OauthLoginReceiver extends BroadcastReceiver {

    private final Navigate navigate;

    OauthLoginReceiver(Navigate navigate) {
        this.navigate = navigate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.netdisk.oauthlogin".equals(intent.getAction()) &&
                FlowDialogHelper.isDialogFinished()) {
            navigate.doWelcome();
        }
    }

}
