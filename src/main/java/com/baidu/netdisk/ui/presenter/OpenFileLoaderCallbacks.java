/*
 * Loads the file-system row whose server_path equals the given path and opens it. A directory goes
 * to openZipDir and a video is first tried in the presenter's player; anything else, or a video
 * the presenter does not open, goes to openDownloadedFileChecked. The presenter is held through a
 * WeakReference, so the callbacks do nothing once it has been collected.
 */
package com.baidu.netdisk.ui.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;

class OpenFileLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private WeakReference<OfflineResourcesPresenter> presenterRef;
    private String serverPath;

    public OpenFileLoaderCallbacks(OfflineResourcesPresenter presenter, String serverPath) {
        presenterRef = new WeakReference<OfflineResourcesPresenter>(presenter);
        this.serverPath = serverPath;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        OfflineResourcesPresenter presenter = presenterRef.get();
        if (presenter == null || presenter.view.isDestroying()) {
            return null;
        }
        // args must be non-null and carry the query URI under com.baidu.netdisk.EXTRA_URI, because
        // it is read without a check.
        final Uri uri = args.getParcelable("com.baidu.netdisk.EXTRA_URI");
        CursorLoader cursorLoader = new CursorLoader(presenter.view.getContext(), uri,
                FileSystemContract$Query.fileQueryProjection,
                "server_path=?", new String[]{serverPath}, null);
        Logger.debug("OfflineResourcesPresenter", "OpenFileLoader::onCreateLoader");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        handleCursor(loader, cursor);
    }

    public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
        OfflineResourcesPresenter presenter = presenterRef.get();
        if (presenter == null) {
            return;
        }
        // stopProgress(4) runs before either branch, so it takes effect on failure as well as
        // success.
        presenter.view.stopProgress(4);
        // A null or empty cursor means no row matches serverPath. This error path destroys loader
        // 111 as well as 113, while the success path below destroys only 113.
        if (null == cursor || !cursor.moveToFirst()) {
            Logger.debug("OfflineResourcesPresenter", "OpenFileLoader::onLoadFinished::cursor == null || " +
                    "!cursor.moveToFirst()");
            //出错
            presenter.view.showError(presenter.view.getContext().getResources()
                    .getString(R.string.file_not_exist_or_deleted));
            presenter.loaderManager.destroyLoader(111);
            presenter.loaderManager.destroyLoader(113);
            return;
        }

        // Reads column index 3 of fileQueryProjection as the entry type.
        int type = cursor.getInt(3);
        if (1 == type) { // 目录
            OpenFileHelper.getInstance().openZipDir(
                    presenter.view.getActivity(), serverPath, false);
        } else if (!NetDiskUtils.isVideoFile(serverPath) ||
                !presenter.tryOpenVideo(serverPath)) {
            Logger.debug("OfflineResourcesPresenter", "CheckIsDirLoader::onLoadFinished::openIntentActivity");
            OpenFileHelper.getInstance().openDownloadedFileChecked(cursor,
                    presenter.view.getContext(), false);
        }
        presenter.loaderManager.destroyLoader(113);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
