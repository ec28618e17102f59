/*
 * Holds a view that refreshes from cursor data and offers a static call that asks the file system
 * service helper to fetch the app list, with a result receiver built on a new Handler.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.view.IRefreshDataView;

public class StrengthenAppListPresenter {

    IRefreshDataView<Cursor> view = null;

    public StrengthenAppListPresenter(IRefreshDataView<Cursor> view) {
        this.view = view;
    }



    public static void loadStrengthenApps(Context context) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        FileSystemServiceHelper.getStrengthenAppList(context, new CommonResultReceiver(new Handler()) {

            @Override
            protected void onFailure(int errorCode) {

            }

            @Override
            protected void onSuccess(Bundle resultData) {

            }
        });

    }
}
