/*
 * Drives WapResourceAcitivty's page-loading UI from WebView callbacks. Each callback reads the
 * activity through a weak reference and does its work only while the activity exists and is not
 * being destroyed. The callbacks share the flag mIsLoadResource: onPageStarted clears it, and
 * onLoadResource sets it for each non-file resource. After that, onPageFinished, onReceivedError
 * and onReceivedSslError show the failure view only if the flag is still false. Share urls are
 * caught before loading and opened in the obtain-resource dialog.
 */
package com.baidu.netdisk.ui.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

class WapWebViewClient extends WebViewClient {
    private WeakReference<WapResourceAcitivty> activityRef;

    public WapWebViewClient(WapResourceAcitivty activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("WapResourceAcitivty", "shouldOverrideUrlLoading url = " + url);
        WapResourceAcitivty activity = this.activityRef.get();
        if (activity != null && !activity.isDestroying()) {
            // Urls that are not share urls are loaded by hand into the same view. Share urls open
            // the dialog with saveToCloud true and the fixed size 5242880.
            if (!activity.mPresenter.isShareUrl(url)) {
                view.clearView();
                view.loadUrl(url);
            } else {
                WapResourceAcitivty.showObtainResourceDialog(activity, url, true, 5242880L);
            }
        }
        // Returning true in every case means the WebView never loads a url on its own. This holds
        // even when the activity is gone, in which case nothing loads.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Images are held back while the page loads, even when the activity is gone;
        // onPageFinished turns them back on.
        view.getSettings().setLoadsImagesAutomatically(false);
        WapResourceAcitivty activity = this.activityRef.get();
        if (activity != null && !activity.isDestroying()) {
            super.onPageStarted(view, url, favicon);
            // The flag starts false for each page. The loading view is shown (0 is View.VISIBLE)
            // and the failure view is hidden (8 is View.GONE).
            activity.mIsLoadResource = false;
            activity.mWapLoadingView.setVisibility(0);
            activity.mLoadingAnimDrawable.start();
            activity.mWapLoadFailed.setVisibility(8);
            Logger.debug("WapResourceAcitivty", "onPageStarted url = " + url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.getSettings().setLoadsImagesAutomatically(true);
        WapResourceAcitivty activity = this.activityRef.get();
        if (activity != null && !activity.isDestroying()) {
            Logger.debug("WapResourceAcitivty", "onPageFinished url = " + url);
            activity.mWapLoadingView.setVisibility(8);
            activity.mLoadingAnimDrawable.stop();
            // The back and forward buttons follow the WebView's history, so on the first page back
            // stays disabled.
            activity.mWebViewButtonBack.setEnabled(activity.mWebView.canGoBack());
            activity.mWebViewButtonForward.setEnabled(activity.mWebView.canGoForward());
            showLoadFailure(view, activity);
        }
    }

    private void showLoadFailure(WebView view, WapResourceAcitivty activity) {
        // For example, if a page loads only file: resources, or none at all, the flag stays false,
        // so the failure view becomes visible at page finish.
        if (!activity.mIsLoadResource) {
            activity.mWapLoadFailed.setVisibility(0);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.debug("WapResourceAcitivty", "onLoadResource URL=" + url);
        WapResourceAcitivty activity = this.activityRef.get();
        if (activity != null && !activity.isDestroying()) {
            // A file-scheme resource counts as a failure at once. Any other url marks the page as
            // having loaded real content.
            if (url.startsWith("file")) {
                activity.mIsLoadResource = false;
                activity.mWapLoadFailed.setVisibility(0);
            } else {
                activity.mIsLoadResource = true;
            }
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.debug("WapResourceAcitivty", "onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
        WapResourceAcitivty activity = this.activityRef.get();
        if (activity != null && !activity.isDestroying()) {
            showLoadFailure(view, activity);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.error("WapResourceAcitivty", "https error !" + error.toString());
        WapResourceAcitivty activity = this.activityRef.get();
        if (activity != null && !activity.isDestroying()) {
            // The SSL error cancels the load, so the page never goes ahead over the bad
            // connection.
            handler.cancel();
            showLoadFailure(view, activity);
        }
    }
}
