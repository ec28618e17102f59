/*
 * Saves a hot resource to the cloud from the edit-content dialog, starts the transfer animation,
 * and then closes the dialog.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

class SaveHotResourceClickListener implements View.OnClickListener {
    final WapResourceAcitivty activity;
    final String url;

    SaveHotResourceClickListener(WapResourceAcitivty activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // The target activity comes from the clicked view's context, cast to WapResourceAcitivty,
        // while the title url comes from the stored activity.
        WapResourceAcitivty.saveOtherHotResouceToBaiduyun(this.url, (WapResourceAcitivty) v.getContext(), this.activity.getCurrentTitleUrl());
        this.activity.onTransferScaleAnimStart();
        this.activity.mEditContentDialog.dismiss();
    }
}
