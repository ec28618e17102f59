/*
 * Handles the reply to a file-meta request for one server path and decides how to open that file.
 * On result code 1 it keeps the returned entries that have a nonzero id, queues them with the full
 * response for saving in the background, and opens the file by the id of the entry whose path
 * matches. Every failure stops progress 4 and shows an error. saveFileMeta and flushBatch turn a
 * response into conflict-insert operations and apply them as one content-provider batch.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.GetMetaResponse;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

class OfflineResourcesPresenter$FileMetaResultReceiver extends
        ResultReceiver {

    /**
     * Held weakly so that a pending reply does not keep the presenter alive. Unlike the sibling
     * receivers, this one only checks whether the presenter was collected, not whether the view is
     * being destroyed.
     */
    private WeakReference<OfflineResourcesPresenter> presenterRef;
    /**
     * Server path the reply is matched against; processOpen receives it together with openType.
     */
    private String path;
    private int openType;

    public OfflineResourcesPresenter$FileMetaResultReceiver(Handler handler,
            OfflineResourcesPresenter presenter, String path, int openType) {
        super(handler);
        presenterRef = new WeakReference<OfflineResourcesPresenter>(presenter);
        this.path = path;
        this.openType = openType;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        OfflineResourcesPresenter presenter = presenterRef.get();
        if (presenter == null) {
            return;
        }
        Logger.debug("OfflineResourcesPresenter", "FileMetaResultReceiver::onReceiveResult::resultCode "
                + resultCode);
        if (1 == resultCode) {
            GetMetaResponse response = resultData
                    .getParcelable("com.baidu.netdisk.EXTRA_RESULT");
            // Null when the response has no entries. The list can also come back empty when every
            // entry has id 0, and both cases land in the not-found branch below.
            ArrayList<File> files = filterValidFiles(response.info);
            if (!CollectionUtils.isEmpty(files)) {
                String fsid = null;
                // The first entry whose path equals the requested one supplies the fsid. For
                // example, path "/a.mp4" against entries "/b.txt" id 9 and "/a.mp4" id 42 gives
                // "42"; with no match fsid stays null.
                for (File file : files) {
                    if ((path.equals(file.path))) {
                        fsid = String.valueOf(file.id);
                        break;
                    }
                }
                // Queued before the open decision, so the entries are saved even when the
                // requested path is not among them.
                presenter.runInBackground(new ResourceListSaveTask(this,
                        files, presenter, response));
                if (!TextUtils.isEmpty(fsid) && (!fsid.equals("0"))) {
                    // processOpen starts a loader whose callback takes over progress 4.
                    presenter.processOpen(path, fsid, openType);
                    Logger.debug(
                            "OfflineResourcesPresenter",
                            "FileMetaResultReceiver::onReceiveResult::processOpen::mCurServerPath = "
                                    + path + " fsid = " + fsid);
                } else {
                    Logger.debug(
                            "OfflineResourcesPresenter",
                            "FileMetaResultReceiver::onReceiveResult::TextUtils.isEmpty(fsid) ");
                    presenter.view.stopProgress(4);
                    presenter.view.showError(presenter.view.getContext().getResources()
                            .getString(R.string.file_not_exist_or_deleted));
                }
            } else {
                Logger.debug("OfflineResourcesPresenter",
                        "FileMetaResultReceiver::onReceiveResult::files == null ");
                presenter.view.stopProgress(4);
                presenter.view.showError(presenter.view.getContext().getResources()
                        .getString(R.string.file_not_exist_or_deleted));
            }
        } else {
            presenter.view.stopProgress(4);
            if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                presenter.view.showError(presenter.view.getContext().getResources()
                        .getString(R.string.network_exception_message));
            } else {
                presenter.view.showError(presenter.view.getContext().getResources()
                        .getString(R.string.file_not_exist_or_deleted));
            }
        }
    }

    /**
     * Returns null for a null or empty array, and otherwise a new list without the id-0 entries.
     * For example, ids 5, 0, 7 give a list holding the entries with ids 5 and 7.
     */
    private ArrayList<File> filterValidFiles(File[] fileArray) {
        ArrayList<File> files = null;
        if (fileArray != null && fileArray.length != 0) {
            files = new ArrayList<File>(fileArray.length);
            for (File file : fileArray) {
                if (file.id != 0) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Appends one conflict-insert operation to the caller's list for each entry with a non-empty
     * path, drawing on every entry of the response including id-0 ones, then flushes the list. A
     * failed batch is only logged, so the caller gets no signal.
     */
    final void saveFileMeta(Context context, GetMetaResponse response,
            FileSystemProviderHelper providerHelper,
            ArrayList<ContentProviderOperation> opArrayList) {
        for (File file : response.info) {
            if (!TextUtils.isEmpty(file.path)) {
                ContentProviderOperation op = providerHelper
                        .buildConflictInsertOperation(file.path,
                                file.filename,
                                FileHelper.isDirectory(file.isDir),
                                file.s3Handle, file.category,
                                file.property, String.valueOf(file.id),
                                file.serverCTime, file.serverMTime,
                                file.localCTime, file.localMTime,
                                file.md5, file.size,
                                FileHelper.getRelativeDirectory(file.path),
                                false);
                opArrayList.add(op);
            }
        }
        try {
            flushBatch(context, opArrayList);
        } catch (JSONException e) {
            Logger.error("OfflineResourcesPresenter", "", e);
        }
    }

    /**
     * Applies all operations in one batch under the file-system authority and clears the list only
     * on success, so after a failure the operations stay in the caller's list. Binder and
     * operation failures are both logged and rethrown as JSONException, which saveFileMeta
     * catches.
     */
    private void flushBatch(Context context,
            ArrayList<ContentProviderOperation> opArrayList)
            throws JSONException {
        if (!opArrayList.isEmpty()) {
            try {
                context.getContentResolver().applyBatch(FileSystemContract.authority, opArrayList);
                opArrayList.clear();
            } catch (RemoteException e) {
                Logger.error("OfflineResourcesPresenter", "flush", e);
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                Logger.error("OfflineResourcesPresenter", "flush", e);
                throw new JSONException(e.getMessage());
            }
        }
    }

}
