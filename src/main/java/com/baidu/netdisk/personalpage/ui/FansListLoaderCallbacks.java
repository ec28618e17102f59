/*
 * Loads the rows behind the fans URI for the signed-in account and the activity's current uk, then
 * pushes them into the activity's list adapter and footer. onCreateLoader builds the CursorLoader.
 * The raw onLoadFinished casts the result and hands it to onCursorLoaded, which swaps the cursor
 * in and sets the footer state. A null cursor leaves the screen as it was, and a loader reset does
 * nothing.
 */
package com.baidu.netdisk.personalpage.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FansUri;

class FansListLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final FansListActivity activity;

    FansListLoaderCallbacks(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        onCursorLoaded(loader, (Cursor) o);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = FansUri.getUserFansUri(AccountUtils.getInstance().getBduss(), activity.mCurrentUserInfo.uk);
        return new CursorLoader(activity.getContext(), uri, null, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // do nothing.
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            activity.mAdapter.swapCursor(cursor);
            activity.mFooterView.showFooterRefreshMore();
            // The row count picks the footer visibility, e.g. 14 rows gives GONE while 15 gives
            // VISIBLE.
            if (cursor.getCount() < 15) {
                activity.mFooterView.setVisibility(View.GONE);
            } else {
                activity.mFooterView.setVisibility(View.VISIBLE);
            }
        }
    }
}
