/*
 * Looks up a file by server path with a CursorLoader, then opens it as a transfer video, opens the
 * local copy, or shows a not-found toast. onCreateLoader saves the request arguments in fields
 * that handleLoadResult reads, and each loader is destroyed after its first result.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;

class OpenFileLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * These fields are overwritten by each onCreateLoader call, so one instance serves one request
     * at a time.
     */
    private String serverPath;

    private boolean autoOpen;

    private String localPath;

    private int loaderId;

    private final WeakReference<FragmentActivity> activityRef;

    OpenFileLoaderCallbacks(FragmentActivity activity) {
        activityRef = new WeakReference<FragmentActivity>(activity);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        loaderId = id;
        serverPath = args.getString("server_path");
        autoOpen = args.getBoolean("exist");
        localPath = args.getString("local_path");
        FragmentActivity activity = activityRef.get();
        Loader<Cursor> loader = null;
        if (null != activity) {
            // The URI combines the server path with the account value from AccountUtils.getBduss.
            Uri uri = FileUriBuilder.getServerPathFilesUri(serverPath, AccountUtils.getInstance().getBduss());

            loader = new CursorLoader(activity.getApplicationContext(), uri,
                    FileSystemContract$Query.fileQueryProjection,
                    null, null, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        handleLoadResult(loader, data);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {

    }

    public void handleLoadResult(final Loader<Cursor> loader, final Cursor cursor) {
        FragmentActivity activity = activityRef.get();
        if (null == activity) {
            return;
        }
        // With autoOpen false the toast shows even when a row was found; with exist=true and no
        // row, local_path is opened.
        if (null != cursor && cursor.moveToFirst() && autoOpen) {
            OpenFileHelper.getInstance().openTransferVideo(cursor, activity, true);

        } else {
            if (autoOpen) {
                OpenFileHelper.getInstance().openLocalFile(localPath, activity);
            } else {
                ToastUtils.showAppToast(R.string.video_file_notfound);
            }
        }

        // Destroying by the stored id means the next request with the same id creates a fresh
        // loader instead of redelivering this result.
        activity.getSupportLoaderManager().destroyLoader(loaderId);
    }

}
