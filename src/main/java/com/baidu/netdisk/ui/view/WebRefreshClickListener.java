/*
 * Reloads the page currently shown in the activity's WebView.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

class WebRefreshClickListener implements View.OnClickListener {
    final WapResourceAcitivty activity;

    WebRefreshClickListener(WapResourceAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mWebView.reload();
    }
}
