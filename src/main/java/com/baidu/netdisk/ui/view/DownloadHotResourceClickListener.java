/*
 * Downloads a hot resource from the edit-content dialog, using the stored url and size, then
 * starts the transfer animation and closes the dialog.
 */
package com.baidu.netdisk.ui.view;

import android.app.Activity;
import android.view.View;

class DownloadHotResourceClickListener implements View.OnClickListener {
    final WapResourceAcitivty activity;
    final String url;
    final long size;

    DownloadHotResourceClickListener(WapResourceAcitivty activity, String url, long size) {
        this.activity = activity;
        this.url = url;
        this.size = size;
    }

    @Override
    public void onClick(View v) {
        // The view's context is cast to Activity, so the clicked view must live inside one.
        WapResourceAcitivty.downloadOtherHotResouce((Activity) v.getContext(), this.url, this.size);
        this.activity.onTransferScaleAnimStart();
        this.activity.mEditContentDialog.dismiss();
    }
}
