/*
 * Binds rows of a file-listing cursor to either image-grid tiles or list rows, choosing the layout
 * from the view-mode switcher's current filter type. newView builds the view for the type and
 * bindView fills it. The bind step checks the actual view class, so a recycled view of the other
 * kind is still filled correctly. Choice mode, checked state, icon type and filter type are all
 * read from the shared ViewModeSwitcher at bind time, so changes there appear on the next bind.
 */
package com.baidu.netdisk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.pickfile.FileBrowser;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.netdisk.ui.widget.GridCheckableLayout;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.xcloud.netdisk.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 处理视图显示。
 */
public class MyNetdiskAdapter extends CursorAdapter {

    private static final String TAG = "MyNetdiskAdapter";

    /**
     * The view-type values must lie below getViewTypeCount; type 2 forces that count to be at
     * least 3 even though value 1 is never returned.
     */
    private static final int TYPE_GRIDVIEW_IMAGE = 0;
    private static final int TYPE_LISTVIEW = 2;

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    private final ViewModeSwitcher mViewModeSwitcher;

    private final LayoutInflater mInflater;

    private final FileSystemProviderHelper mFileSystemProviderHelper;

    public MyNetdiskAdapter(ViewModeSwitcher viewModeSwitcher, Context context,
            FileSystemProviderHelper fileSystemProviderHelper) {
        // Starts with no cursor, so the count is zero until a cursor is supplied; the false flag
        // turns off automatic requery.
        super(context, null, false);

        mViewModeSwitcher = viewModeSwitcher;
        mFileSystemProviderHelper = fileSystemProviderHelper;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, because the choice depends only on the switcher's
        // filter type and not on the row.
        if (mViewModeSwitcher.getFilterType() == FileBrowser.FilterType.EImage.ordinal()) {
            return TYPE_GRIDVIEW_IMAGE;
        } else {
            return TYPE_LISTVIEW;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Dispatch goes by the view's real class, not only by the computed type; for example, a
        // list-type row handed a GridCheckableLayout is bound as a grid tile instead of failing
        // the CheckableItemLayout cast.
        int viewType = getItemViewType(cursor.getPosition());
        if (TYPE_LISTVIEW == viewType) {
            if (view instanceof CheckableItemLayout) {
                bindListView(view, cursor);
            } else {
                bindGridView(view, cursor);
            }
        } else {
            if (view instanceof GridCheckableLayout) {
                bindGridView(view, cursor);
            } else {
                bindListView(view, cursor);
            }
        }
    }

    /**
     * 刷新图片模式的视图数据：选中状态、删除状态和缩略图。
     */
    private void bindGridView(View view, Cursor cursor) {
        GridCheckableLayout gridItem = (GridCheckableLayout)view;
        ImageView thumbnailView = ((GridCheckableLayout)view).mThumbnail;
        ImageView deleting = ((GridCheckableLayout)view).mDeletingView;

        // Checked state is applied only in multiple-choice mode; otherwise the tile's choice mode
        // is cleared so no check mark shows.
        if (mViewModeSwitcher.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
            boolean checked = mViewModeSwitcher.isItemChecked(cursor.getPosition());
            gridItem.setChecked(checked);
        } else {
            gridItem.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }

        // Column 11 is read as the local path and column 9 as the online path; both feed the
        // thumbnail loader, which falls back to the given drawable.
        String localFilePath = cursor.getString(11);
        String onlineUrl = FileHelper.getPathAfterColon(
                  cursor.getString(9), localFilePath);
        int status = cursor.getInt(2);
        if (mFileSystemProviderHelper.isStateOn(status)) {
            // An alpha of 50 out of 255 leaves the overlay mostly see-through while a delete is in
            // progress.
            deleting.getBackground().setAlpha(50);
            deleting.setVisibility(View.VISIBLE);
            Logger.debug(TAG, "item.isDeleting");
        } else {
            deleting.setVisibility(View.GONE);
        }

        NetDiskUtils.displayThumbnail(localFilePath, onlineUrl,
                ThumbnailSizeType.GRID_THUMBNAIL_SIZE,
                thumbnailView, R.drawable.icon_list_large_image_no_shadow);
    }

    private void bindListView(View view, Cursor cursor) {
        int choiceMode = mViewModeSwitcher.getChoiceMode();
        CheckableItemLayout listItem = (CheckableItemLayout)view;
        listItem.setChoiceMode(choiceMode);

        // Relies on newView having stored a ListItemViewHolder as the tag; a view built any other
        // way would fail this cast.
        ListItemViewHolder holder = (ListItemViewHolder)(view.getTag());

        if (AbsListView.CHOICE_MODE_MULTIPLE == choiceMode) {
            // INVISIBLE rather than GONE keeps the button's space, so row layout does not shift
            // when multiple-choice mode is entered.
            holder.actionButton.setVisibility(View.INVISIBLE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
        }

        // Stores the row position on the button so a click handler can find which row was pressed.
        holder.actionButton.setTag(Integer.valueOf(cursor.getPosition()));

        int status = cursor.getInt(2);
        boolean isDir = FileHelper.isDirectory(cursor.getInt(3));
        // While deleting, the size and date are replaced by a deleting label; otherwise
        // directories hide the size line and files show their formatted size.
        if (mFileSystemProviderHelper.isStateOn(status)) {
            holder.itemLayout.setBackgroundResource(R.color.is_list_deleting_bg);
            holder.subtitleView.setText("");
            holder.detailView.setText(R.string.is_deleting);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.list_item_gray_background);
            String subString = "";
            if (isDir) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                long fileSize = cursor.getLong(4);
                subString = FileHelper.formatFileSize(fileSize);
            }
            holder.subtitleView.setText(subString);

            long serverMTimeInMillis = cursor.getLong(6);
            if (serverMTimeInMillis > 0) {
                // The column value is multiplied by 1000 before use as milliseconds, so it is
                // treated as seconds; for example, 1 becomes 1000 ms. A value of 0 or below clears
                // the date text.
                Date serverMTime = new Date(serverMTimeInMillis * 1000);
                holder.detailView.setText(sDateFormat.format(serverMTime));
            } else {
                holder.detailView.setText(null);
            }
        }

        String localFilePath = cursor.getString(11);
        String onlineUrl = FileHelper.getPathAfterColon(
                cursor.getString(9), localFilePath);
        String name = getName(onlineUrl, localFilePath);
        holder.titleView.setText(name);

        // The fallback icon depends on the file kind and on the switcher's icon type, and the
        // thumbnail replaces it when one can be shown.
        int imageRes = FileHelper.getFileIconResId(localFilePath, isDir,
                onlineUrl, mViewModeSwitcher.getIconType());
        NetDiskUtils.displayThumbnail(localFilePath, onlineUrl, ThumbnailSizeType.LIST_THUMBNAIL_SIZE,
                holder.iconView, imageRes);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int viewType = getItemViewType(cursor.getPosition());

        View view = null;
        switch (viewType) {
            case TYPE_GRIDVIEW_IMAGE:
                // Grid tiles build their own child views, so no holder tag is attached.
                view = new GridCheckableLayout(mContext);
                break;
            case TYPE_LISTVIEW:
                view = mInflater.inflate(R.layout.item_filelist, parent, false);
                ListItemViewHolder lvHolder = new ListItemViewHolder();
                // Caching the child views in a holder lets bindListView skip repeated findViewById
                // lookups on recycled rows.
                lvHolder.itemLayout = (CheckableItemLayout)view
                        .findViewById(R.id.checkable_layout);
                lvHolder.titleView = (TextView)view.findViewById(R.id.text1);
                lvHolder.subtitleView = (TextView)view.findViewById(R.id.filesize);
                lvHolder.detailView = (TextView)view.findViewById(R.id.server_mtime);
                lvHolder.iconView = (ImageView)view.findViewById(R.id.image1);
                lvHolder.actionButton = (ImageButton)view.findViewById(android.R.id.button1);
                view.setTag(lvHolder);
                break;
            default:
                // Not reachable with the current getItemViewType, which returns only the two
                // handled values.
                throw new IllegalArgumentException("不支持的视图类型");
        }

        return view;
    }

    /**
     * 确定文件的显示名称。
     * <p>
     * 优先使用显示路径的名称，如果在cursor中取不到的话，使用本地路径的名字。
     * </p>
     */
    private String getName(String onlineUrl, String localFilePath) {
        // Combines the online path and the local path through three helpers: pick the path, take
        // its file name or a default, then let the name be localized for known directories.
        String pathAfterColon = FileHelper.getPathAfterColon(onlineUrl, localFilePath);
        String defaultName = FileHelper.getFileNameOrDefault(pathAfterColon, localFilePath);
        return NetDiskUtils.localizeDirName(mContext, pathAfterColon, defaultName);
    }

    /**
     * 获取指定位置的数据 传递出去
     *
     * @param position 指定位置
     * @return 返回当前位置的指针
     */
    @Override
    public ObjectCursor<FileWrapper> getItem(int position) {
        // The unchecked cast assumes the cursor given to the adapter is an ObjectCursor of
        // FileWrapper; the same holds for getCursor.
        return (ObjectCursor<FileWrapper>)super.getItem(position);
    }

    @Override
    public ObjectCursor<FileWrapper> getCursor() {
        return (ObjectCursor<FileWrapper>)super.getCursor();
    }
}
