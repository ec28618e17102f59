/*
 * Loads completed image tasks and opens them in a preview. onCreateLoader builds a CursorLoader
 * over the URI in the arguments, selecting fsid for completed tasks of category 3, newest first.
 * handleCursor gathers the usable fsids and starts OpenFilesTask, which reads this callback's fid.
 * The presenter is held weakly, so each entry point returns quietly once it has been collected.
 */
package com.baidu.netdisk.ui.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class  OfflineImageLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Package-visible because OpenFilesTask reads it when building the preview data.
	 */
	String fid;
	private WeakReference<OfflineResourcesPresenter> presenterRef;
	
	public OfflineImageLoaderCallback(OfflineResourcesPresenter presenter, String fid){
		this.presenterRef = new WeakReference<OfflineResourcesPresenter>(presenter);
		this.fid = fid;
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
        // The caller must put the query URI under this key in the loader arguments.
        Uri currentUri = args.getParcelable("com.baidu.netdisk.EXTRA_URI");
        CursorLoader cursorLoader = new CursorLoader(presenter.view.getContext(), currentUri,
                new String[]{"fsid"},
                "status=? AND task_category=?",
                new String[]{String.valueOf(OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue()), 
                		String.valueOf(3)},
                "create_time DESC");
        Logger.d("OfflineResourcesPresenter", "OfflineDBImageLoader::onCreateLoader");
        return cursorLoader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	
	/**
	 * 收集已完成图片任务的fsid并打开图片预览
	 *
	 * @param loader
	 * @param cursor
	 */
	public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
		OfflineResourcesPresenter presenter = presenterRef.get();
		if(presenter == null)
			return;
        Logger.d("OfflineResourcesPresenter", "OfflineDBImageLoader::onLoadFinished");
        try {
            if (null == cursor) {
                presenter.view.stopProgress(4);
                Logger.d("OfflineResourcesPresenter", "OfflineDBImageLoader::onLoadFinished::cursor == null");
                return;
            }
            List<String> fsids = new ArrayList<String>();
            String fsid;
            while (cursor.moveToNext()) {
                fsid = cursor.getString(cursor
                        .getColumnIndex("fsid"));
                // Drops empty values and the literal "0"; for rows "", "0" and "123", only "123"
                // is kept.
                if (!TextUtils.isEmpty(fsid) && !fsid.equals("0")) {
                    fsids.add(fsid);
                }
            }
            // With no usable fsid, progress code 4 is stopped and error -1000 is shown instead of
            // opening an empty preview.
            if (CollectionUtils.isEmpty(fsids)) {
                presenter.view.stopProgress(4);
                presenter.view.showError(-1000);
                return;
            }
            //查询到fsids
            new OpenFilesTask(this, presenter, fsids).execute();
            Logger.d("OfflineResourcesPresenter", "OfflineDBImageLoader::onLoadFinished::fsids " + fsids.size());
        } finally {
            // Loader 112 is destroyed on every path past the presenter check, including the early
            // returns, so one query result is handled once.
            presenter.loaderManager.destroyLoader(112);
        }
    }
}
