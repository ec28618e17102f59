package com.baidu.netdisk.ui.view;

import android.view.View;

/**
 * Delegates the click to the activity's access$001 method.
 */
class WapResourceClickListener implements View.OnClickListener {
    final WapResourceAcitivty activity;

    WapResourceClickListener(WapResourceAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WapResourceAcitivty.access$001(this.activity);
    }
}
