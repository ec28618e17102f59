/*
 * Dialog callbacks for opening a remote file: confirming passes the activity's mDlink, mSize and
 * mFileName to OpenFileHelper.openRemoteFile, and cancelling does nothing. Those fields must be
 * set before the dialog is confirmed.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.openfile.OpenFileHelper;

class OpenFileDialogListener implements DialogCtrListener {
    final FeedFolderListActivity activity;

    OpenFileDialogListener(FeedFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        OpenFileHelper.getInstance().openRemoteFile(
                activity.getContext(), activity.mDlink, activity.mSize, activity.mFileName);
    }

    @Override
    public void onCancel() {
    }
}
