package com.baidu.netdisk.ui.view;

import android.view.View;

/**
 * The title's back button acts as the back key.
 */
class WapResourceClickListener implements View.OnClickListener {
    final WapResourceAcitivty activity;

    WapResourceClickListener(WapResourceAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
