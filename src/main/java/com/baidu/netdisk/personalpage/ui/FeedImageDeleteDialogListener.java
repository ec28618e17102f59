/*
 * Dialog callback for the image pager's delete prompt. Confirming sends the delete request and
 * closes the dialog; cancelling does nothing here.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

class FeedImageDeleteDialogListener implements DialogCtrListener {

    final FeedImagePagerActivity activity;

    FeedImageDeleteDialogListener(FeedImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.sendRequestDelFile();
        activity.mDelDialog.dismiss();
    }

    @Override
    public void onCancel() {
    }
}
