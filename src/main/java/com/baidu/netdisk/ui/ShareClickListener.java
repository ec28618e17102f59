/*
 * Logs a debug line, then forwards a click on the share button to the activity's onButtonShare.
 */
package com.baidu.netdisk.ui;

import android.view.View;

import com.baidu.netdisk.util.Logger;

class ShareClickListener implements View.OnClickListener {

    final MyNetdiskActivity activity;

    ShareClickListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        Logger.debug("MyNetdiskActivity", "share button clicked");
        activity.onButtonShare();
    }
}
