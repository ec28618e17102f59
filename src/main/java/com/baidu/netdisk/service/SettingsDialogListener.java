/*
 * Button callbacks for the network-exception dialog: confirming opens the system wireless settings
 * from the given activity, and cancelling does nothing.
 */
package com.baidu.netdisk.service;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

class SettingsDialogListener implements DialogCtrListener {

    final ResultMessageHandler handler;
    final Activity activity;

    SettingsDialogListener(ResultMessageHandler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets the settings screen start in a task of its own. NO_HISTORY keeps it off
        // the back stack once the user leaves. CLEAR_TOP removes activities above an existing
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
