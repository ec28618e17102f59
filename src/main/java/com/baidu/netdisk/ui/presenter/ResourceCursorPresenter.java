/*
 * Backs a refreshable list view with favorite resource cursors. loadData runs
 * FavoriteResourceLoadTask, which seeds the data and then attaches loader id 1; stopLoader
 * destroys that loader, and deleteResource removes one row by _id.
 */
package com.baidu.netdisk.ui.presenter;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.support.v4.app.LoaderManager;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.ui.view.IRefreshDataView;

public class ResourceCursorPresenter {

    /**
     * May be null, in which case FavoriteResourceLoadTask does not start the loader.
     */
    LoaderManager loaderManager;

    IRefreshDataView<Cursor> view;

    public ResourceCursorPresenter(IRefreshDataView<Cursor> view, LoaderManager loaderManager) {
        this.view = view;
        this.loaderManager = loaderManager;
    }

    public void loadData() {
        new FavoriteResourceLoadTask(this).execute();
    }

    public void stopLoader() {
        loaderManager.destroyLoader(1);
    }

    public void deleteResource(final int _id) {
        ResourcesProviderHelper resourcesProviderHelper = new ResourcesProviderHelper(AccountUtils.getInstance()
                .getBduss());
        resourcesProviderHelper.deleteResourceById(view.getContext(), (long) _id);
    }

    Cursor withDefaultRow(Cursor cursor) {
        // The merged cursor starts with one placeholder row whose _id is "-1", followed by the
        // given rows. Example: three data rows give a count of four.
        MatrixCursor defaultCursor = new MatrixCursor(new String[]{"_id"});
        defaultCursor.addRow(new Object[]{"-1"});
        Cursor[] cs = new Cursor[]{defaultCursor, cursor};
        return new MergeCursor(cs);
    }
}
