/*
 * Moves the activity's WebView one step forward in its history.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

class WebGoForwardClickListener implements View.OnClickListener {
    final WapResourceAcitivty activity;

    WebGoForwardClickListener(WapResourceAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mWebView.goForward();
    }
}
