/*
 * Loader callbacks for the resource launcher. Each loader is a CursorLoader on a URI taken from
 * its args bundle. Every finished cursor goes to setHotResourceData along with the pager, its
 * adapter and the page index view.
 */
package com.baidu.netdisk.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

class ResourceLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    private final ResourceLauncherActivity activity;

    ResourceLoaderCallbacks(ResourceLauncherActivity activity) {
        this.activity = activity;
    }

    public void onHotResourceLoaded(Loader<Cursor> loader, Cursor data) {
        activity.setHotResourceData(activity.mHotResourceViewPager, activity.mHotResourceViewPagerAdapter,
                activity.mHotResourcePageIndexView, data);
    }

    /**
     * Reset does nothing, so the activity is not told when a cursor stops being valid.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // args must carry the EXTRA_URI parcelable; a null bundle throws here.
        Uri loaderUri = (Uri) args.getParcelable("com.baidu.netdisk.EXTRA_URI");
        return new CursorLoader(activity.getApplicationContext(), loaderUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Because LoaderCallbacks is raw, this cast is needed, and a result that is not a Cursor
        // throws ClassCastException.
        onHotResourceLoaded(loader, (Cursor) data);
    }
    
}
