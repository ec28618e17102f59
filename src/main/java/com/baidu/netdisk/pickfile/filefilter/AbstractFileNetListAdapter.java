/*
 * Shows rows of a network-file cursor as NoCheckableItemView items with an icon and a name, and
 * gives the "/apps" and "/apps/album" folders localized labels. The adapter starts with no cursor
 * and with auto-requery off, so rows appear only after a cursor is supplied. Columns are read by
 * index, so the cursor must follow the order of Query.PROJECTION.
 */
package com.baidu.netdisk.pickfile.filefilter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.pickfile.NoCheckableItemView;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.xcloud.netdisk.R;

/**
 * Customized {@link android.support.v4.widget.CursorAdapter} for network files
 * in given directory.
 * 
 */
public class AbstractFileNetListAdapter extends CursorAdapter {

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // The row position is used as the id, not the "_id" column.
        return position;
    }

    public interface Query {
        String[] PROJECTION = {
                "_id", "isdir", "server_path", "file_name"
        };
    }

    public static final int LIST_MODE = 0;

    public AbstractFileNetListAdapter(Context context) {
        super(context, null, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Display file item.
        String fileName = cursor.getString(3);
        // Indexes follow PROJECTION: 3 is file_name, 2 is server_path and 1 is isdir.
        String path = FileHelper.getPathAfterColon(cursor.getString(2)
                , fileName);
        // Both forms of each special path match, with or without a trailing slash; the slash form
        // is compared ignoring case.
        if ("/apps".equals(path)
                || path.equalsIgnoreCase("/apps/")) {
            fileName = mContext.getResources().getString(R.string.my_app_data);
        } else if ("/apps/album".equals(path)
                || path.equalsIgnoreCase("/apps/album/")) {
            fileName = mContext.getResources().getString(R.string.baidu_album);
        }
        boolean isDir = FileHelper.isDirectory(cursor.getInt(1));
        final NoCheckableItemView tag = (NoCheckableItemView) view;
        // The icon comes from the display name, so a relabeled special folder is looked up under
        // its label.
        tag.getIcon().setImageResource(FileHelper.getFileIconResId(fileName, isDir, path, 0));
        tag.getTextViewFileName().setText(fileName);
        // no indicator
        tag.getIndicator().setVisibility(View.GONE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each row view is built with the application context, not with the context passed in.
        return new NoCheckableItemView(NetDiskApplication.getAppContext());
    }

}
