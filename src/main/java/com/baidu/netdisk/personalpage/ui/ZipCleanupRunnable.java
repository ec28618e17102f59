/*
 * Deletes the rows of the activity's current unzip listing through the content resolver, using a
 * URI built from mZipLoadPath and the account's BDUSS. FeedFolderBackClickListener runs it on a
 * minimum-priority thread when back is pressed inside an archive.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.ChildFileUri;

class ZipCleanupRunnable implements Runnable {
    final FeedFolderBackClickListener listener;

    ZipCleanupRunnable(FeedFolderBackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.getContentResolver()
                .delete(
                        ChildFileUri.getUnzipFilesUri(listener.activity.mZipLoadPath,
                                AccountUtils.getInstance().getBduss()), null, null);
    }
}
