/*
 * Moves the activity's WebView one step back in its history.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

class WebGoBackClickListener implements View.OnClickListener {
    final WapResourceAcitivty activity;

    WebGoBackClickListener(WapResourceAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mWebView.goBack();
    }
}
