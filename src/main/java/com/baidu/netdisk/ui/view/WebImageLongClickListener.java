/*
 * On a long press in the WebView, offers the obtain-resource dialog for the pressed image's url.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;
import android.webkit.WebView;

import com.baidu.netdisk.util.Logger;

class WebImageLongClickListener implements View.OnLongClickListener {
    final WapResourceAcitivty activity;

    WebImageLongClickListener(WapResourceAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = this.activity.mWebView.getHitTestResult();
        String extra = result.getExtra();
        Logger.debug("WapResourceAcitivty", "onLongClick url=" + extra);
        int type = result.getType();
        // 8 = SRC_IMAGE_ANCHOR_TYPE, 5 = IMAGE_TYPE
        if (type == 8 || type == 5) {
            Logger.debug("WapResourceAcitivty", "image url=" + extra);
            if (!this.activity.isDestroying()) {
                // The dialog gets saveToCloud false and the fixed size 5242880. The clicked view's
                // context must be a WapResourceAcitivty.
                WapResourceAcitivty.showObtainResourceDialog((WapResourceAcitivty) v.getContext(), extra, false, 5242880L);
                return true;
            }
        }
        // The long press is reported as handled even when the hit is not an image, so no other
        // long-click handling follows.
        return true;
    }
}
