/*
 * Opens a file from inside an archive once its download address comes back. The result code
 * decides whether a URL is read from the bundle. That URL, or null, goes to OpenFileHelper's
 * remote file dialog together with the size and name of the file kept at construction.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.util.openfile.OpenFileHelper;

/**
 * 压缩包内文件下载地址回调：拿到地址后打开文件
 */
class FeedFolderListActivity$UnzipDownloadUrlResultReceiver extends ResultReceiver {

    private final FeedFolderListActivity mActivity;

    /**
     * Supplies the size and name for the dialog, so only the URL comes from the reply.
     */
    private final File mFile;

    FeedFolderListActivity$UnzipDownloadUrlResultReceiver(FeedFolderListActivity activity, Handler handler,
                                                         File file) {
        super(handler);
        mActivity = activity;
        mFile = file;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Without a link (result code 2) the helper shows that none was obtained.
        String url = resultCode == 1 ? resultData.getString("com.baidu.netdisk.personalpage.EXTRA_RESULT") : null;
        OpenFileHelper.getInstance().openRemoteFileDialog(mActivity.getContext(), url, mFile.size, mFile.filename);
    }
}
