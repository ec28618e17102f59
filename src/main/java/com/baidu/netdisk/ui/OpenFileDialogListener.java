/*
 * On confirm, builds a server-path file URI from the stored path and the account's getBduss value.
 * It then has OpenFileHelper query and open that URI with MyNetdiskActivity as context. Cancel
 * does nothing.
 */
package com.baidu.netdisk.ui;

import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.openfile.OpenFileHelper;

class OpenFileDialogListener implements DialogCtrListener {

    final MyNetdiskActivity activity;

    final String path;

    OpenFileDialogListener(MyNetdiskActivity activity, final String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onConfirm() {
        Uri uri = FileUriBuilder.getServerPathFilesUri(path, AccountUtils.getInstance().getBduss());
        OpenFileHelper.getInstance().queryAndOpenUri(uri, activity);
    }

    @Override
    public void onCancel() {
    }
}
