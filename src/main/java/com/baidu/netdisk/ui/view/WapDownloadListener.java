/*
 * Turns a WebView download into the obtain-resource dialog, with saveToCloud set to false and the
 * reported content length as the size.
 */
package com.baidu.netdisk.ui.view;

import android.webkit.DownloadListener;

import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

class WapDownloadListener implements DownloadListener {
    /**
     * Being weak, this reference does not keep the activity reachable, so get() may return null
     * once the activity is gone.
     */
    private WeakReference<WapResourceAcitivty> activityRef;

    public WapDownloadListener(WapResourceAcitivty activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Logger.debug("WapResourceAcitivty", "url = " + url + " userAgent = " + userAgent + " contentDisposition = " + contentDisposition + " mimetype = " + mimetype + " contentLength = " + contentLength);
        WapResourceAcitivty activity = this.activityRef.get();
        // The dialog is skipped when the activity has been collected or is being destroyed.
        if (activity != null && !activity.isDestroying()) {
            WapResourceAcitivty.showObtainResourceDialog(activity, url, false, contentLength);
        }
    }
}
