/*
 * After each page load in the quota web view, shows the activity's content view and hides its
 * loading view. This happens on every finished page, not only the first.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class QueryQuotaWebViewClient extends WebViewClient {

    private final QueryQuotaTaskActivity activity;

    QueryQuotaWebViewClient(QueryQuotaTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.mContentView.setVisibility(View.VISIBLE);
        activity.mLoadingView.setVisibility(View.GONE);
    }

}
