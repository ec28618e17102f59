/*
 * Handles the image pager footer's delete confirmation dialog: confirming sends the fragment's
 * delete request and then closes mDelDialog, while cancelling does nothing.
 */
package com.baidu.netdisk.ui.view;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

class DelDialogListener implements DialogCtrListener {
    final ImagePagerFooterToolBarFragment fragment;

    DelDialogListener(ImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        this.fragment.sendRequestDelFile();
        this.fragment.mDelDialog.dismiss();
    }

    @Override
    public void onCancel() {
    }
}
