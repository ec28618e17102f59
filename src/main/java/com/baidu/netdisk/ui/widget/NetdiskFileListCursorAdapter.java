/*
 * Binds rows of a file-list cursor to the item_filelist layout. newView only inflates a row.
 * bindView reads fixed cursor columns (3 type flag, 4 size, 6 server time, 9 path, 11 file name)
 * and refills every view on each call, so a recycled row shows nothing from its earlier position.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.xcloud.netdisk.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @file NetdiskFileListCursorAdapter.java
 * @description cursor适配器，用于将获取的数据转换成UI布局
 */
public class NetdiskFileListCursorAdapter extends CursorAdapter {

    private static final String TAG = "NetdiskFileListCursorAdapter";

    private LayoutInflater mInflater;

    public NetdiskFileListCursorAdapter(Context context) {
        // The adapter starts with no cursor and no automatic requery, so the list stays empty
        // until a cursor is supplied through CursorAdapter.
        super(context, null, false);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Column 3 sets the row mode: directories get choice mode 0 and a blank size, while files
        // get mode 2 and the formatted size from column 4.
        final boolean isDir = FileHelper.isDirectory(cursor.getInt(3));
        String filesize = "";
        if (isDir) {
            ((CheckableItemLayout)view).setChoiceMode(0);
        } else {
            filesize = NetDiskUtils.formatFileSize(cursor.getLong(4));
            ((CheckableItemLayout)view).setChoiceMode(2);
        }
        final CheckableItemLayout checkableItemLayout = (CheckableItemLayout)view.findViewById(R.id.checkable_layout);
        final TextView nameView = (TextView)view.findViewById(R.id.text1);
        final TextView sizeView = (TextView)view.findViewById(R.id.filesize);
        final TextView timeView = (TextView)view.findViewById(R.id.server_mtime);
        final ImageView thumb = (ImageView)view.findViewById(R.id.image1);
        ImageButton btn = (ImageButton)view.findViewById(android.R.id.button1);
        btn.setVisibility(View.GONE);
        checkableItemLayout.setBackgroundResource(R.drawable.list_item_gray_background);

        // 设置大小
        sizeView.setText(filesize);

        // 设置时间（服务器时间以秒为单位）
        long timestamp = cursor.getLong(6);
        // Column 6 is in seconds and Date takes milliseconds, so 60 becomes 60000.
        timeView.setText(sDateFormat.format(new Date(timestamp * 1000L)));
        String serverFileName = cursor.getString(11);
        String serverFilePath = cursor.getString(9);
        String serverPath = FileHelper.getPathAfterColon(serverFilePath, serverFileName);
        // 设置名称
        nameView.setText(getName(serverPath, serverFileName));
        // 设置icon
        int iconResId = FileHelper.getFileIconResId(serverFileName, isDir, serverPath, 0);
        NetDiskUtils.displayThumbnail(serverFileName, serverPath,
                ThumbnailSizeType.LIST_THUMBNAIL_SIZE, thumb, iconResId);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself; passing the parent still
        // gives the row its layout parameters.
        return mInflater.inflate(R.layout.item_filelist, parent, false);
    }

    /**
     * Runs the derived path through getPathAfterColon again, then picks the shown name with
     * serverFileName as the fallback input. localizeDirName returns the final text, using the
     * adapter's context.
     */
    private String getName(final String serverPath, final String serverFileName) {
        final String firstPath = FileHelper.getPathAfterColon(serverPath, serverFileName);
        final String nameText = FileHelper.getFileNameOrDefault(firstPath, serverFileName);
        return NetDiskUtils.localizeDirName(mContext, firstPath, nameText);
    }
}
