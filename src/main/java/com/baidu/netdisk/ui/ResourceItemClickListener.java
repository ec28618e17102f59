/*
 * Opens a resource's page when its list row is tapped. It reads the row as a Cursor, takes its
 * title and url columns, and navigates the activity to WapResourceAcitivty with a bundle built
 * from them.
 */
package com.baidu.netdisk.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.ui.view.WapResourceAcitivty;

/**
 *
 *         资源分享主界面Item单击事件处理类
 */
class ResourceItemClickListener implements AdapterView.OnItemClickListener {
    final ResourceListActivity activity;

    ResourceItemClickListener(final ResourceListActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击后，进入该资源的页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

        // The adapter must return Cursor rows that contain title and url columns; getColumnIndex
        // gives -1 for a missing column.
        Cursor cursor = (Cursor) parent.getAdapter().getItem(pos);
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String url = cursor.getString(cursor.getColumnIndex("url"));

        activity.navigate(WapResourceAcitivty.class, WapResourceAcitivty.createBundle(title, url));
    }
}
