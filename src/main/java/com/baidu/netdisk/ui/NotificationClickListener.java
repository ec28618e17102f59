/*
 * Saves the notification setting straight from the clicked checkbox's checked state, then resets
 * the config facade. The clicked view must be a CheckBox, or the cast throws.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.netdisk.util.config.SafeConfigFacade;

class NotificationClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    NotificationClickListener(final SettingsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        SafeConfigFacade.setBoolean("notification_setting", checkBox.isChecked());
        SafeConfigFacade.reset();
    }
}
