/*
 * Handles a click on one hot-resource entry. It logs a HotResource_Click statistics event, then
 * asks the launcher activity to open the web resource screen with a bundle built from the captured
 * title and URL.
 */
package com.baidu.netdisk.ui;

import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.view.WapResourceAcitivty;

class HotResourceClickListener implements View.OnClickListener {

    private final ResourceLauncherActivity activity;
    private final String title;
    private final String url;
    
    HotResourceClickListener(ResourceLauncherActivity activity,
            String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }
    
    @Override
    public void onClick(View v) {
        NetdiskStatisticsLog.logEvent("HotResource_Click");
        activity.navigate(WapResourceAcitivty.class, WapResourceAcitivty.createBundle(title, url));
    }

}
