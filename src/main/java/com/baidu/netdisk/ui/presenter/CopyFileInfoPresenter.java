/*
 * Shows the details of one shared file. loadFileInfo puts a first name from the first server path
 * on screen at once, then asks the file service for the share listing. FileInfoReceiver takes the
 * first entry, and showFile fills in name, size and thumbnail and broadcasts the file's properties
 * locally.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.view.ICopyFileInfoView;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * Fetches the shared file (uk, shareId, fsid, opened with privateKey) and shows its name, size and
 * thumbnail in the view.
 */
public class CopyFileInfoPresenter {

    final ICopyFileInfoView view;

    private final ArrayList<String> serverPaths;

    private final String userKey;

    private final String shareId;

    private final String fsid;

    private final String privateKey;

    public CopyFileInfoPresenter(ICopyFileInfoView view, ArrayList<String> serverPaths, String userKey,
            String shareId, String fsid, String privateKey) {
        this.view = view;
        this.serverPaths = serverPaths;
        this.userKey = userKey;
        this.shareId = shareId;
        this.fsid = fsid;
        this.privateKey = privateKey;
    }

    public void loadFileInfo() {
        // Guards against a null or empty list and a blank first path, so a name shows early only
        // when one is known; the service result then overwrites it.
        if (serverPaths != null && !serverPaths.isEmpty() && !TextUtils.isEmpty(serverPaths.get(0))) {
            view.showFileName(FileHelper.getFileName(serverPaths.get(0)));
        }
        // The Handler made here binds the reply to the calling thread's Looper, where
        // onReceiveResult then runs.
        FileSystemServiceHelper.getShareListByRootAndFsid(view.getContext(), new FileInfoReceiver(this, new Handler()),
                "/", userKey, shareId, fsid, privateKey);
    }

    void showFile(File file) {
        view.showFileName(file.filename);
        view.showFileSize(FileHelper.formatFileSize(file.size));
        // isDir equal to 1 marks a folder when the type icon is chosen; that icon id is passed in
        // all three image arguments of the loader call.
        int icon = FileHelper.getFileIconResId(file.filename, file.isDir == 1, file.path, 0);
        // A file without thumbs gets a null url.
        String thumb = file.thumbs == null ? null : file.thumbs.url1;
        ImageLoaderManager.getInstance().displayImageWithOptions(thumb, icon, icon, icon, true, null,
                view.getThumbnailImageView(), null);
        // The play page's presenters take the file's properties from this broadcast.
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("ACTION_FILE_PROPERTY")
                .putExtra("KEY_FILE_PROPERTY_TITLE", file.filename).putExtra("KEY_FILE_PROPERTY_DLINK", file.dlink)
                .putExtra("KEY_FILE_PROPERTY_PATH", file.path).putExtra("KEY_FILE_PROPERTY_SIZE", file.size));
    }

    /**
     * Shows the first file the share lists, or the error.
     */
    static class FileInfoReceiver extends ResultReceiver {

        private final CopyFileInfoPresenter presenter;

        FileInfoReceiver(CopyFileInfoPresenter presenter, Handler handler) {
            super(handler);
            this.presenter = presenter;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (presenter.view.isDestroying()) {
                return;
            }
            // The list is read only on code 1; any other code goes straight to the error branches.
            ArrayList<File> files = resultCode == 1
                    ? resultData.<File>getParcelableArrayList("com.baidu.netdisk.EXTRA_GET_SHARE_FILE_LIST_BY_ROOT")
                    : null;
            // Code 1 with an empty list also falls through, and then shows file-not-exist unless
            // the bundle reports a network error.
            if (files != null && !files.isEmpty()) {
                presenter.showFile(files.get(0));
            } else if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                presenter.view.showError(presenter.view.getContext().getString(R.string.network_exception_message));
            } else {
                presenter.view.showError(presenter.view.getContext().getString(R.string.file_not_exist_or_deleted));
            }
        }
    }
}
