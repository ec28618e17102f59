/*
 * Handles the delete dialog's OK button by logging the action, asking the footer fragment to send
 * the delete request, and only then dismissing mDelDialog.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

import com.baidu.netdisk.util.Logger;

class DelFileConfirmClickListener implements View.OnClickListener {
    final ImagePagerFooterToolBarFragment fragment;

    DelFileConfirmClickListener(ImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.info("ImagePagerFooterToolBarFragment", "DelFile::bnOK::sendRequestDelFile::");
        this.fragment.sendRequestDelFile();
        this.fragment.mDelDialog.dismiss();
    }
}
