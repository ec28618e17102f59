/*
 * Runnable that deletes, through the activity's ContentResolver, the records at the unzip-files
 * URI built from the given path and the account's getBduss value. No selection filter is passed.
 */
package com.baidu.netdisk.ui;

import android.content.ContentResolver;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.ChildFileUri;

/**
 * 删除指定路径对应的数据记录
 */
class ProviderDeleteRunnable implements Runnable {

    final MyNetdiskActivity activity;

    final String path;

    ProviderDeleteRunnable(MyNetdiskActivity activity, final String filePath) {
        this.activity = activity;
        this.path = filePath;
    }

    @Override
    public void run() {
        ContentResolver cr = this.activity.getContentResolver();
        Uri uri = ChildFileUri.getUnzipFilesUri(path, AccountUtils.getInstance().getBduss());
        cr.delete(uri, null, null);
    }
}
