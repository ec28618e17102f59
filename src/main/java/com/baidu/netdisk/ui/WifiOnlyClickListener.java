/*
 * Applies a click on the Wi-Fi-only checkbox. When checked, it turns Wi-Fi-only mode on and
 * notifies the state change right away. When unchecked, it hands the change to
 * FlowAlertDialogManager with the activity and a flag that is true when the task manager holds any
 * tasks.
 */
package com.baidu.netdisk.ui;

import android.view.View;

import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;

class WifiOnlyClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    WifiOnlyClickListener(final SettingsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.mWifiOnlyCheckBox.isChecked()) {
            FlowAlertDialogManager.getInstance().setWifiOnlyEnabled(true);
            FlowAlertDialogManager.getInstance().notifyStateChanged(true);
        } else {
            FlowAlertDialogManager.getInstance().handleWifiOnlyChange(TaskManager.getInstance().getTotalTaskCount() > 0, activity);
        }
    }
}
