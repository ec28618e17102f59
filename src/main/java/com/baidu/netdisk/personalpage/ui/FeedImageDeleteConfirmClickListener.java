/*
 * On the delete dialog's OK button, logs the action, sends the file delete request through the
 * image pager activity, then closes the dialog.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

import com.baidu.netdisk.util.Logger;

class FeedImageDeleteConfirmClickListener implements View.OnClickListener {

    final FeedImagePagerActivity activity;

    FeedImageDeleteConfirmClickListener(FeedImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Logger.i("FeedImagePagerActivity", "DelFile::bnOK::sendRequestDelFile::");
        activity.sendRequestDelFile();
        activity.mDelDialog.dismiss();
    }
}
