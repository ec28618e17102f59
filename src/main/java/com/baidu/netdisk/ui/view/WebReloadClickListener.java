/*
 * Reloads the current WebView page; it is wired to the reload control.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

class WebReloadClickListener implements View.OnClickListener {
    final WapResourceAcitivty activity;

    WebReloadClickListener(WapResourceAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mWebView.reload();
    }
}
