/*
 * Cursor adapter for the file search result list. Each row inflates search_list_item and binds the
 * file name and a thumbnail. The icon used when no thumbnail is available is chosen from the name,
 * the directory flag and the full server path. Columns are read by fixed index in FileQueryColumns
 * order: 3 isdir, 9 server_path, 11 file_name.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.xcloud.netdisk.R;

/**
 *         文件搜索界面的文件列表Adapter
 */
class SearchResultAdapter extends CursorAdapter {

    final SearchActivity activity;

    private LayoutInflater inflater;

    public SearchResultAdapter(final SearchActivity activity, Context context) {
        // Starts with no cursor and with auto-requery off, because of the false flag.
        super(context, null, false);
        this.activity = activity;
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.search_list_item, parent, false);
    }

    /**
     * 组装ListView中每个Item的数据
     */
    @Override
    public void bindView(View row, Context context, Cursor cursor) {

        TextView nameText = (TextView) row.findViewById(R.id.text1);
        ImageView image = (ImageView) row.findViewById(R.id.image1);

        // Item文件的名称
        boolean fileIsDir = FileHelper.isDirectory(cursor.getInt(3));
        String fileName = cursor.getString(11);
        nameText.setText(fileName);

        // Item文件的图标
        String serverPath = cursor.getString(9);
        // Joins the server path and file name into the full path, which the icon lookup uses.
        String serverPathName = FileHelper.buildFilePath(serverPath, fileName);
        int defaultImgId = FileHelper.getFileIconResId(fileName, fileIsDir, serverPathName, 0);
        // 搜索列表显示缩略图
        NetDiskUtils.displayThumbnail(fileName, serverPath, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, image, defaultImgId);
    }
}
