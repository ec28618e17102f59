/*
 * Finds completed tasks that still lack a usable fsid and asks the file-system service for their
 * metadata. onCreateLoader selects server_url for completed rows whose fsid is null, empty or "0".
 * handleCursor collects the non-empty paths and passes them to getFileMeta, together with a
 * FileMetaResultReceiver carrying the presenter, fid and type. The presenter is held weakly, so
 * each entry point does nothing once it is gone.
 */
package com.baidu.netdisk.ui.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class OfflineMetaLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Used here only to be passed on to the FileMetaResultReceiver, together with fid.
	 */
	private int type;
	private String fid;
	private WeakReference<OfflineResourcesPresenter> presenterRef;
	
	

	public OfflineMetaLoaderCallback(OfflineResourcesPresenter presenter, String fid, int type) {
		this.presenterRef = new WeakReference<OfflineResourcesPresenter>(presenter);
		this.fid = fid;
		this.type = type;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		handleCursor(loader, cursor);
		
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		OfflineResourcesPresenter presenter = presenterRef.get();
		if(presenter == null){
			return null;
		}
		if (presenter.view.isDestroying()) {
            return null;
        }
        Uri currentUri = (Uri) args.getParcelable("com.baidu.netdisk.EXTRA_URI");
        Logger.d("OfflineResourcesPresenter", "uri=" + currentUri);
        // Three forms of a missing fsid are matched: NULL, the empty string and "0". The complete
        // status is bound as its numeric value.
        CursorLoader cursorLoader = new CursorLoader(presenter.view.getContext(), currentUri,
                new String[]{"server_url"},
                "status=? AND (fsid IS NULL OR fsid=? OR fsid=? )",
                new String[]{String.valueOf(OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue()), 
                		"", String.valueOf(0)},
                null);
        Logger.d("OfflineResourcesPresenter", "OfflineDBMetaLoader::onCreateLoader");
        return cursorLoader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	
	/**
	 * 收集没有fsid的已完成任务的路径并获取文件元信息
	 *
	 * @param loader
	 * @param cursor
	 */
	public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
		OfflineResourcesPresenter presenter = presenterRef.get();
		if(presenter == null){
			return;
		}
        try {
            if (null == cursor) {
                presenter.view.stopProgress(4);
                Logger.d("OfflineResourcesPresenter", "OfflineDBMetaLoader::onLoadFinished::cursor == null");
                return;
            }
            ArrayList<String> serverPaths = new ArrayList<String>();
            String serverPath;
            while (cursor.moveToNext()) {
                serverPath = cursor.getString(cursor
                        .getColumnIndex("server_url"));
                Logger.d("OfflineResourcesPresenter", "no fsid serverpath=" + serverPath);
                // Rows whose server_url is null or empty are logged but not collected.
                if (!TextUtils.isEmpty(serverPath)) {
                    serverPaths.add(serverPath);
                }
            }
            // With no path left, progress code 4 is stopped and error -1000 is shown instead of
            // calling the service.
            if (CollectionUtils.isEmpty(serverPaths)) {
                presenter.view.stopProgress(4);
                presenter.view.showError(-1000);
                return;
            }
            //查询到Paths
            FileSystemServiceHelper.getFileMeta(presenter.view.getContext(), new OfflineResourcesPresenter$FileMetaResultReceiver(
                    new Handler(), presenter, fid, type), serverPaths);
            Logger.d("OfflineResourcesPresenter", "OfflineDBMetaLoader::onLoadFinished::serverPaths " + serverPaths.size());
        } finally {
            // Loader 112 is destroyed on every path after the presenter check, so one query result
            // is handled once.
            presenter.loaderManager.destroyLoader(112);
        }
    }
}
