/*
 * Loader callbacks that query the offline task list through a CursorLoader and push each result
 * into OfflineListFragment.refreshData, or null on reset. Only loaders with id 11 feed the
 * fragment; the fragment is held weakly, and each callback returns early once it has been
 * collected.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

class OfflineLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private WeakReference<OfflineListFragment> fragmentRef;

    public OfflineLoaderCallbacks(OfflineListFragment fragment) {
        fragmentRef = new WeakReference<OfflineListFragment>(fragment);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        OfflineListFragment fragment = fragmentRef.get();
        if (null == fragment) {
            return null;
        }
        Loader<Cursor> loader = null;

        // The bundle must be non-null and carry the content URI under this key; a null bundle
        // throws here.
        Uri uri = bundle.getParcelable("com.baidu.netdisk.EXTRA_URI");
        Logger.d("OfflineListFragment", "uri=" + uri);
        // Null projection and selection fetch all columns of all rows, ordered by the fragment's
        // SORT_INDEX, with content changes delivered at most once every 500 ms.
        loader = new CursorLoader(fragment.getContext(),
                uri,
                null,
                null,
                null,
                OfflineListFragment.SORT_INDEX);
        ((CursorLoader) loader).setUpdateThrottle(500);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        refreshCursor(loader, data);
    }

    /**
     * Shared by onLoadFinished; results from loaders with ids other than 11 are dropped.
     */
    public void refreshCursor(Loader<Cursor> loader, Cursor data) {
        OfflineListFragment fragment = fragmentRef.get();
        if (null == fragment) {
            return;
        }
        // offline list loader
        if (11 == loader.getId()) {
            fragment.refreshData(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        OfflineListFragment fragment = fragmentRef.get();
        if (null == fragment) {
            return;
        }
        if (11 == loader.getId()) {
            fragment.refreshData(null);
        }
    }
}
