/*
 * Acts on the chosen row of the obtain-resource dialog for one resource url. The saveToCloud flag
 * picks which WapResourceAcitivty helper runs for saving and for downloading. After any handled
 * row the dialog is dismissed.
 */
package com.baidu.netdisk.ui.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

final class ObtainResourceItemClickListener implements AdapterView.OnItemClickListener {
    final Dialog dialog;
    final boolean saveToCloud;
    final long size;
    final WapResourceAcitivty activity;
    final String url;

    ObtainResourceItemClickListener(String url, WapResourceAcitivty activity, long size, boolean saveToCloud, Dialog dialog) {
        this.url = url;
        this.activity = activity;
        this.size = size;
        this.saveToCloud = saveToCloud;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The branch comes from the clicked row view's id, not from position, so the rows need ids
        // 0, 1 and 2. Any other id returns and leaves the dialog open.
        switch (view.getId()) {
            case 0:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("RESOURCE_PLAY_VEDIO_BUTTON_CLICK");
                // This row logs a statistics event and, unlike the other two rows, starts no
                // transfer animation.
                WapResourceAcitivty.obtainResource(this.url, this.activity, this.size, this.saveToCloud);
                this.dialog.dismiss();
                return;
            case 1:
                // True selects the share-link save path, and false selects the hot-resource path.
                // Both paths pass the activity's current title url.
                if (this.saveToCloud) {
                    WapResourceAcitivty.saveToBaiDuYun(this.url, this.activity, this.activity.getCurrentTitleUrl());
                    this.activity.onTransferScaleAnimStart();
                } else {
                    WapResourceAcitivty.saveOtherHotResouceToBaiduyun(this.url, this.activity, this.activity.getCurrentTitleUrl());
                    this.activity.onTransferScaleAnimStart();
                }
                this.dialog.dismiss();
                return;
            case 2:
                // True downloads through downloadToLocal, while false uses downloadOtherHotResouce
                // with the stored size.
                if (this.saveToCloud) {
                    WapResourceAcitivty.downloadToLocal(this.url, this.activity);
                    this.activity.onTransferScaleAnimStart();
                } else {
                    WapResourceAcitivty.downloadOtherHotResouce(this.activity, this.url, this.size);
                    this.activity.onTransferScaleAnimStart();
                }
                this.dialog.dismiss();
                return;
            default:
                return;
        }
    }
}
