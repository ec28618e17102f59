/*
 * Forwards the back button's click to the launcher activity's onBackClicked, whichever view was
 * clicked.
 */
package com.baidu.netdisk.ui;

import android.view.View;

class ResourceLauncherBackListener implements View.OnClickListener {

    private final ResourceLauncherActivity activity;
    
    ResourceLauncherBackListener(ResourceLauncherActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.onBackClicked();
    }

}
