/*
 * Loads rows from a content uri through a CursorLoader and hands each non-null cursor to
 * ResourceListActivity's adapter. The LoaderManager calls onCreateLoader first, then
 * onLoadFinished, which forwards to onCursorLoaded.
 */
package com.baidu.netdisk.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

class ResourceListLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ResourceListActivity activity;
    final Uri uri;
    final String[] projection;

    ResourceListLoaderCallbacks(final ResourceListActivity activity, final Uri uri, final String[] projection) {
        this.activity = activity;
        this.uri = uri;
        this.projection = projection;
    }
    /**
     * The callbacks are declared raw, so these casts are needed; data is the cursor from the
     * CursorLoader built below.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    /**
     * Nothing is released on reset; the adapter keeps its last cursor.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * id and args are ignored, so every loader started with these callbacks runs the same query on
     * uri.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The application context keeps the loader from holding the activity.
        return new CursorLoader(activity.getApplicationContext(), uri, null, null, projection, null);
    }

    /**
     * Public, so a cursor obtained elsewhere can be passed in too; the activity's adapter must
     * already exist.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // A null result leaves the rows already shown instead of clearing the list.
        if (cursor != null) {
            activity.mResourceListAdapter.swapCursor(cursor);
        }
    }
}
