/*
 * Opens a downloaded offline file once its row is loaded. onCreateLoader queries all file columns
 * for the row whose fid matches the stored fid, and handleCursor reads server_path. For type 2 it
 * swaps loader 111 for loader 113 to check whether that path is a directory; otherwise it opens
 * the file directly, as a video or through the generic opener. Every branch destroys loader 111,
 * and all but the type-2 branch stop progress code 4. The presenter is held weakly, so callbacks
 * return quietly once it is gone.
 */
package com.baidu.netdisk.ui.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;

class OpenFileLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor>{
	
	private WeakReference<OfflineResourcesPresenter> presenterRef;
	private String fid;
	/**
	 * Only the value 2 changes behaviour: it sends a non-empty server path to the directory check.
	 */
	private int type;
	
	public OpenFileLoaderCallback(OfflineResourcesPresenter presenter, String fid, int type){
		this.presenterRef = new WeakReference<OfflineResourcesPresenter>(presenter);
		this.fid = fid;
		this.type = type;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		handleCursor(loader, cursor);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		OfflineResourcesPresenter presenter = presenterRef.get();
		if(presenter == null){
			return null;
		}
		if (presenter.view.isDestroying()) {
            return null;
        }
        Uri currentUri = args.getParcelable("com.baidu.netdisk.EXTRA_URI");
        CursorLoader cursorLoader = new CursorLoader(presenter.view.getContext(),
                currentUri,
                FileSystemContract$Query.fileQueryProjection, //query all columns
                "fid=?",
                new String[]{fid},
                null);
        Logger.d("OfflineResourcesPresenter", "OpenFileLoader::onCreateLoader");
        return cursorLoader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	
	/**
	 * 处理情景：点击下载的文件进行打开
	 *
	 * @param loader
	 * @param cursor
	 */
	public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
		OfflineResourcesPresenter presenter = presenterRef.get();
		if(presenter == null){
			return;
		}
        // A null cursor and a cursor with no rows take the same error branch.
        if (null != cursor && cursor.moveToFirst()) {
            String serverPath = cursor.getString(cursor
                    .getColumnIndex("server_path"));
            // 判断是不是文件夹，是的话跳转到文件列表页面
            if (2 == type && !TextUtils.isEmpty(serverPath)) {
                // Progress is not stopped in this branch; loader 113 continues with the server
                // path.
                Logger.d("OfflineResourcesPresenter", "isbt task check is dir");
                Bundle loaderArgs = new Bundle();
                loaderArgs.putParcelable("com.baidu.netdisk.EXTRA_URI",
                        FileUriBuilder.getServerPathFilesUri(serverPath, AccountUtils.getInstance()
                                .getBduss()));
                //destroy file info loader
                presenter.loaderManager.destroyLoader(111);
                //add checkIsDirLoader
                presenter.loaderManager.initLoader(
                        113,
                        loaderArgs,
                        new OpenFileLoaderCallbacks(presenter, serverPath));
            } else {
                // Reached for any type other than 2, or for type 2 with an empty server path.
                presenter.view.stopProgress(4);
                if (TextUtils.isEmpty(serverPath)) {
                    Logger.d("OfflineResourcesPresenter", "OpenFileLoader::onLoadFinished::TextUtils.isEmpty(serverPath)");
                    presenter.view.showError(presenter.view.getContext().getResources()
                            .getString(R.string.file_not_exist_or_deleted));
                    presenter.loaderManager.destroyLoader(111);
                } else {
                    Logger.d("OfflineResourcesPresenter", "OpenFileLoader::onLoadFinished::serverPath = " + serverPath);
                    // 视频文件且用onkeyshare打开
                    if (NetDiskUtils.isVideoFile(serverPath)
                            && presenter.tryOpenVideo(serverPath)) {
                    	//直接用onkeyshare打开文件，则此处不处理
                    } else {
                        Logger.d("OfflineResourcesPresenter", "OpenFileLoader::onLoadFinished::openIntentActivity");
                        // The cursor is still open here because loader 111, whose reset closes its
                        // cursor, is destroyed only after this call.
                        OpenFileHelper.getInstance().openDownloadedFileChecked(cursor, presenter.view.getContext(), false);
                    }
                    presenter.loaderManager.destroyLoader(111);
                }
            }
        } else {
            Logger.d("OfflineResourcesPresenter", "OpenFileLoader::onLoadFinished::cursor == null || !cursor.moveToFirst()");
            presenter.view.showError(presenter.view.getContext().getResources()
                    .getString(R.string.file_not_exist_or_deleted));
            presenter.loaderManager.destroyLoader(111);
            presenter.view.stopProgress(4);
        }
    }
}
