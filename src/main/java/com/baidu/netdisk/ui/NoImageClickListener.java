/*
 * Saves the no-image setting from a checkbox click, then resets the config facade after the write.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.netdisk.util.config.SafeConfigFacade;

class NoImageClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    NoImageClickListener(final SettingsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        // The stored value is the inverse of the box: a checked box stores false and an unchecked
        // box stores true.
        SafeConfigFacade.setBoolean("setting_no_image", !checkBox.isChecked());
        SafeConfigFacade.reset();
    }
}
