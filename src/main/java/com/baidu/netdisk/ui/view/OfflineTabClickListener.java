/*
 * Opens the offline tab of the transfer list: it hides the title's favourite-button tag, then
 * navigates with an intent built from the application context.
 */
package com.baidu.netdisk.ui.view;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;

class OfflineTabClickListener implements View.OnClickListener {
    final WapResourceAcitivty activity;

    OfflineTabClickListener(WapResourceAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mTitleView.hideFavBtnTag();
        Intent intent = TransferListTabActivity.getOfflineTabIntent(this.activity.getApplicationContext());
        this.activity.navigate(intent);
    }
}
