/*
 * Keeps every link clicked on the agreement page inside the same WebView. It loads the URL itself
 * and returns true to tell the WebView the URL was handled.
 */
package com.baidu.netdisk.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 协议页面中的链接在本页面内打开
 */
class AgreementWebViewClient extends WebViewClient {
    final AgreementActivity activity;

    AgreementWebViewClient(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
