/*
 * Loader callbacks that query the favorite resources stored for the current getBduss() value under
 * parent path "/", newest _id first. Each result goes to the presenter's view with a placeholder
 * row put in front by withDefaultRow. FavoriteResourceLoadTask creates these callbacks once
 * seeding is done.
 */
package com.baidu.netdisk.ui.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.resources.FavoriteResourceUri;

class FavoriteLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final FavoriteResourceLoadTask task;

    FavoriteLoaderCallbacks(FavoriteResourceLoadTask favoriteResourceLoadTask) {
        this.task = favoriteResourceLoadTask;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = FavoriteResourceUri.getBdussUri(AccountUtils.getInstance().getBduss());
        String[] selection = {"/"};
        return new CursorLoader(task.presenter.view.getContext(), uri, null,
                "parent_path =?", selection, "_id DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        deliverCursor(loader, data);
    }

    public void deliverCursor(Loader<Cursor> loader, Cursor data) {
        // Skips the refresh while the view is being destroyed, so no data reaches a view on its
        // way out.
        if (task.presenter.view.isDestroying()) {
            return;
        }
        task.presenter.view.refreshData(task.presenter.withDefaultRow(data));
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (task.presenter.view.isDestroying()) {
            return;
        }

        // After a reset the old cursor must not be used, so the view gets null in its place, still
        // wrapped with the placeholder row.
        task.presenter.view.refreshData(task.presenter.withDefaultRow(null));
    }
}
