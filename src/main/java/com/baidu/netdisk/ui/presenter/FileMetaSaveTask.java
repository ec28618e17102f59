/*
 * Saves fetched file metadata, then records the receiver's requested paths as offline resources.
 * run first passes the GetMetaResponse and a FileSystemProviderHelper to the receiver's
 * insertFileMeta. It then builds one File for each non-empty requested path and inserts the lot
 * through ResourceModel.fromFiles with true as the second argument. Last, it starts progress
 * polling and sends the local finish broadcast.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.GetMetaResponse;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;

import java.util.ArrayList;

class FileMetaSaveTask implements Runnable {

    final File[] files;
    final WapResourcePresenter presenter;
    final GetMetaResponse response;
    final WapResourcePresenter$FileMetaResultReceiver receiver;

    FileMetaSaveTask(WapResourcePresenter$FileMetaResultReceiver fileMetaResultReceiver, File[] files,
                     WapResourcePresenter wapResourcePresenter, GetMetaResponse meta) {
        this.receiver = fileMetaResultReceiver;
        this.files = files;
        this.presenter = wapResourcePresenter;
        this.response = meta;

    }

    @Override
    public void run() {
        ArrayList addItems = new ArrayList(files.length);
        FileSystemProviderHelper fileSystemProviderHelper = new FileSystemProviderHelper(AccountUtils.getInstance().getBduss());
        receiver.insertFileMeta(presenter.view.getContext(), response, fileSystemProviderHelper, addItems);
        ArrayList<File> wrongPathlist = new ArrayList<File>();
        for (String path : receiver.paths) {
            boolean isRight = false;
            // Null or empty paths are skipped and add no entry.
            if (!TextUtils.isEmpty(path)) {
                // A path found in files adds that File object with its metadata, and the first
                // match wins. A path with no match gets a new File that holds only the path.
                // Example: paths [a, b] with files holding only a give [fileA, new File(b)].
                for (File file : files) {
                    if (path.equals(file.path)) {
                        wrongPathlist.add(file);
                        isRight = true;
                        break;
                    }
                }
                if (!isRight) {
                    File file = new File();
                    file.path = path;
                    wrongPathlist.add(file);
                }
            }
        }
        // The insert, polling and broadcast happen only when at least one non-empty path was
        // requested.
        if (wrongPathlist.size() != 0) {
            ResourcesProviderHelper resourcesProviderHelper =
                    new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
            ArrayList<ResourceModel> resourceModels = ResourceModel.fromFiles(wrongPathlist, true);
            resourcesProviderHelper.insertOfflineResources(presenter.view.getContext(), resourceModels);
            RestTaskProgressQueryPolling.getInstance().startPolling();
            LocalBroadcastManager.getInstance(presenter.view.getContext()).sendBroadcast(new
                    Intent("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK"));
        }
    }
}
