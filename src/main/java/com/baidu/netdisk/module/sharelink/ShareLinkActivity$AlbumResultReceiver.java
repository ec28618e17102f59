/*
 * Receives the result of a single album-file lookup and turns it into the one-element file list
 * that the share screen's fragment setup expects. It ignores the result if the activity is already
 * finishing. Otherwise it stops the list fragment's loading indicator, and on result code 1 it
 * copies the album entry's fields into a File and hands the list to initFragment. Any other code
 * shows either the network-error view or the generic error view. The activity's loading dialog is
 * cancelled on every path that runs to the end.
 */
package com.baidu.netdisk.module.sharelink;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.Thumbs;
import com.baidu.netdisk.personalpage.network.model.AlbumFileInfo;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

class ShareLinkActivity$AlbumResultReceiver extends ResultReceiver {
    final ShareLinkActivity activity;

    public ShareLinkActivity$AlbumResultReceiver(ShareLinkActivity shareLinkActivity,  Handler handler) {
        super(handler);
        this.activity = shareLinkActivity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // A lookup can complete after the user has left the screen, so a finishing activity's
        // views are not touched.
        if (this.activity.isFinishing()) {
            return;
        }
        Logger.info("ShareLinkActivity.ShareListResultReceiver", new StringBuilder().append("resultCode = ").append(resultCode).toString());
        if (this.activity.mMutilShareFileFragment != null) {
            this.activity.mMutilShareFileFragment.cancleLoading();
        }
        if (resultCode == 1) {
            this.activity.mEmptyView.setVisibility(8);
            // Capacity one, since at most the single looked-up entry is added. If the bundle
            // carries no entry, an empty list still reaches initFragment, which then shows a toast
            // and finishes the activity.
            ArrayList<File> fileList = new ArrayList<File>(1);
            AlbumFileInfo fileInfo = (AlbumFileInfo)resultData.getParcelable("com.baidu.netdisk.personalpage.EXTRA_RESULT");
            if (!(fileInfo == null || fileInfo.fileInfo == null)) {
                File file = new File();
                file.category = fileInfo.fileInfo.category;
                file.path = fileInfo.fileInfo.path;
                file.dlink = fileInfo.fileInfo.dlink;
                file.filename = fileInfo.fileInfo.filename;
                // The album entry has one thumbnail URL, and it fills both thumbnail slots of the
                // File.
                file.thumbs = new Thumbs();
                file.thumbs.url1 = fileInfo.fileInfo.thumburl;
                file.thumbs.url3 = fileInfo.fileInfo.thumburl;
                file.isDir = fileInfo.fileInfo.isDir;
                // The album's fsId becomes the File id, which initFragment later turns into the
                // save id in album save mode.
                file.id = Long.valueOf(fileInfo.fileInfo.fsId);
                file.size = fileInfo.fileInfo.size;
                fileList.add(file);
            }
            this.activity.initFragment(fileList);
        } else {
            if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
                this.activity.mLoadingDialog.cancel();
            }
            // A network failure returns early, so on that path only the dialog cancel just above
            // runs.
            if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                ToastUtils.showAppToast(R.string.network_exception_message);
                this.activity.showNetError();
                return;
            }
            // The error number is only logged and passed on; showError shows the same expired-file
            // message whatever its value.
            int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
            Logger.debug("ShareLinkActivity.ShareListResultReceiver", new StringBuilder().append("errno = ").append(errno).toString());
            this.activity.showError(errno);
        }

        if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
            this.activity.mLoadingDialog.cancel();
        }
    }
}
