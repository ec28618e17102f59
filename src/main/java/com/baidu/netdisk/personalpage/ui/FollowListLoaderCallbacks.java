/*
 * Supplies the follow list screen with rows from the follower URI that DatabaseColumns builds for
 * the signed-in account and the activity's current uk. The raw onLoadFinished casts the result to
 * a Cursor and forwards it to onCursorLoaded. That method swaps the cursor into the adapter,
 * resets the footer to its refresh-more state and sets the footer's visibility from the row count.
 * A null cursor leaves the screen unchanged, and a reset does nothing.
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
import com.baidu.netdisk.provider.DatabaseColumns;

class FollowListLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final FollowListActivity activity;

    FollowListLoaderCallbacks(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        onCursorLoaded(loader, (Cursor)o);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = DatabaseColumns.getUserFollowerUri(AccountUtils.getInstance().getBduss(), activity.mCurrentUserInfo.uk);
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
            // With 15 or more rows the footer stays visible; 14 rows hide it.
            if (cursor.getCount() < 15) {
                activity.mFooterView.setVisibility(View.GONE);
            } else {
                activity.mFooterView.setVisibility(View.VISIBLE);
            }
        }
    }
}
