/*
 * Opens the transfer list on the tab that FinishedIndicatorHelper reports as holding finished
 * items, by navigating from the web activity.
 */
package com.baidu.netdisk.ui.view;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;

class TransferTabClickListener implements View.OnClickListener {
    final WapResourceAcitivty activity;

    TransferTabClickListener(WapResourceAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Index 0 maps to the download tab, 1 to the offline tab and 2 to the upload tab. Any
        // other value, for example -1, falls back to the download tab.
        switch (FinishedIndicatorHelper.getInstance().getFinishedTabIndex()) {
            case 0:
                intent = TransferListTabActivity.getNewPageDownloadTabIntent(this.activity.getContext());
                break;
            case 1:
                intent = TransferListTabActivity.getNewPageOfflineTabIntent(this.activity.getContext());
                break;
            case 2:
                intent = TransferListTabActivity.getNewPageUploadTabIntent(this.activity.getContext());
                break;
            default:
                intent = TransferListTabActivity.getNewPageDownloadTabIntent(this.activity.getContext());
                break;
        }
        this.activity.navigate(intent);
    }
}
