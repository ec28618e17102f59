/*
 * Binds one cursor of feed-detail rows to a list that uses three row layouts. Position 0 is the
 * sharer header, the last row is a footer with two counters, and every row in between is a shared
 * file. getItemViewType picks the layout from the position alone, and both newView and bindView
 * call it, so the holder fields set up when a view is inflated are the same ones the matching fill
 * method later writes. Each row type reads its own columns of the same cursor. doDownload works
 * outside the list: it takes the file at row 1 and queues a direct-link download through
 * TaskManager.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.personalpage.ui.widget.NetdiskFollowView;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TaskResultReceiver;
import com.baidu.netdisk.util.DateFormatUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.FileHelper.FileType;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedDetailAdapter extends CursorAdapter {
    private final String TAG = "FeedDetailAdapter";
    private LayoutInflater mInflater;
    /**
     * View type ids. ListView needs them to lie between 0 and FEED_DETAIL_TYPECOUNT - 1, so adding
     * a layout means adding an id and raising the count together.
     */
    private static final int FEED_DETAIL_TYPE_UER = 0;
    private static final int FEED_DETAIL_TYPE_FILE = 1;
    private static final int FEED_DETAIL_TYPE_FOOTER = 2;
    private static final int FEED_DETAIL_TYPECOUNT = 3;

    /**
     * A single formatter shared by all instances and reused on every file bind. It formats in the
     * device's default time zone.
     */
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    /**
     * User key given to the header's follow view on each bind, so every header in this adapter
     * gets the same value.
     */
    String mUK;
    boolean isInit = false;
    private boolean isShowShortText = true;

    /**
     * Starts with no cursor, so the list stays empty until the caller supplies one through
     * CursorAdapter's cursor-swapping methods.
     */
    public FeedDetailAdapter(Context context, String uk) {
        super(context, null, false);
        mUK = uk;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        return FEED_DETAIL_TYPECOUNT;
    }

    @Override
    public int getItemViewType(final int position) {
        // getItem moves the adapter's cursor to this position, so isLast below tests that row. A
        // one-row cursor yields only the header type, because position 0 is checked first. With
        // two rows there is a header and a footer but no file rows.
        final Cursor cursor = (Cursor)getItem(position);
        if (position == 0) {
            return FEED_DETAIL_TYPE_UER;
        } else if (cursor.isLast()) {
            return FEED_DETAIL_TYPE_FOOTER;
        } else {
            return FEED_DETAIL_TYPE_FILE;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FeedDetailViewHolder holder = (FeedDetailViewHolder)view.getTag();
        // The type is recomputed from the cursor's position, so it matches the type newView used
        // for this view, and the holder carries the child views the chosen fill method needs.
        switch (getItemViewType(cursor.getPosition())) {
        case FEED_DETAIL_TYPE_UER:
            fillHeader(holder, cursor);
            break;
        case FEED_DETAIL_TYPE_FILE:
            fillFile(holder, cursor);
            break;
        case FEED_DETAIL_TYPE_FOOTER:
            // The footer row holds its two counts as ints in columns 13 and 12 and shows them as
            // plain decimal text.
            holder.conserveView.setText(String.valueOf(cursor.getInt(13)));
            holder.downloadView.setText(String.valueOf(cursor.getInt(12)));
            break;
        default:
            break;
        }
    }

    private void fillFile(FeedDetailViewHolder holder, Cursor cursor) {
        String name = cursor.getString(3); // 文件名
        long time = cursor.getLong(14); // 分享文件时间戳
        // The value in column 5 goes to FileHelper.isDirectory. A folder hides the size view and
        // leaves fileSize empty, and that empty text is still set, so a recycled view shows no
        // stale size.
        boolean isDir = FileHelper.isDirectory(cursor.getInt(5));
        String thumbs = cursor.getString(8);
        String fileSize = "";
        if (isDir) {
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.sizeView.setVisibility(View.VISIBLE);
            long sizeLong = cursor.getLong(7);
            fileSize = FileHelper.formatFileSize(sizeLong);
        }

        holder.nameView.setText(name);
        holder.sizeView.setText(fileSize);
        // Column 14 holds milliseconds, as feed_time does everywhere. The pattern puts two spaces
        // between date and time.
        holder.timeView.setText(sDateFormat.format(new Date(time)));

        // FileType comes from the name and the folder flag. The list icon is set first, so every
        // row, recycled ones included, starts from a fixed image.
        FileType fileType = FileType.fromNameOrFolder(name, isDir);
        holder.iconView.setImageResource(fileType.listIconRes);
        if (fileType == FileType.VIDEO) {
            holder.iconView.setImageResource(R.drawable.icon_list_videofile); // 对视频文件，使用特殊图标
        }

        // 对图片文件和视频文件，显示缩略图
        if (fileType == FileType.IMAGE || fileType == FileType.VIDEO) {
            // The thumbnail source from column 8 loads asynchronously into the same ImageView and
            // replaces the icon once it arrives. Other file types keep the icon.
            ImageLoader.getInstance().displayImage(thumbs, holder.iconView);
        }
    }

    private void fillHeader(FeedDetailViewHolder holder, Cursor cursor) {
        holder.nameView.setText(cursor.getString(10)); // 用户名

        String userhead = cursor.getString(9); // 用户头像
        // With no avatar source the image loader is skipped, and the view keeps whatever image it
        // already had.
        if (!TextUtils.isEmpty(userhead)) {
            ImageLoader.getInstance().displayImage(userhead, holder.iconView);
        }

        holder.followView.setUserKey(mUK);

        String summary = cursor.getString(18);
        if (TextUtils.isEmpty(summary)) {
            holder.summaryView.setVisibility(View.GONE);
        } else {
            holder.summaryView.setVisibility(View.VISIBLE);
            // The summary is wrapped in bold curly quotes and the whole string goes through
            // Html.fromHtml, so any markup inside the summary text is rendered too. An empty or
            // null summary hides the view instead.
            holder.summaryView.setText(Html.fromHtml("<b>“</b>"
                    + summary + "<b>”</b>"));
        }
        // Builds the info line from the relative time of column 21, a single space, and then the
        // string resource formatted with the count from column 15 as text.
        holder.infoView.setText(DateFormatUtils.formatRelativeTime(cursor
                .getLong(21))
                + " "
                + NetDiskApplication
                        .getAppContext()
                        .getString(
                                R.string.personalpage_datail_item_album_update_amuont,
                                String.valueOf(cursor
                                        .getInt(15))));
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        View view = null;
        // The holder keeps a reference to this adapter. Only the fields for the inflated layout
        // get filled; the rest stay null.
        FeedDetailViewHolder holder = new FeedDetailViewHolder(this);

        switch (getItemViewType(cursor.getPosition())) {
            case FEED_DETAIL_TYPE_FILE:
                view = mInflater.inflate(R.layout.item_feed_detail_file, null);
                holder.nameView = (TextView)view.findViewById(R.id.feed_detail_item_name);
                holder.iconView = (ImageView)view.findViewById(R.id.feed_detail_item_icon);
                holder.sizeView = (TextView)view.findViewById(R.id.feed_detail_item_size);
                holder.timeView = (TextView)view.findViewById(R.id.feed_detail_item_time);
                break;

            case FEED_DETAIL_TYPE_UER:
                view = mInflater.inflate(R.layout.item_feed_detail_user,
                        null);
                // Only the header gets the avatar click listener. File and footer rows get none.
                initHeader(view, holder, true);
                initItemListenerButtonUser(context, holder);
                break;

            case FEED_DETAIL_TYPE_FOOTER:
                view = mInflater.inflate(R.layout.item_feed_detail_list_footer,
                        null);
                holder.conserveView = (TextView)view.findViewById(R.id.feed_detail_item_footer_conserve);
                holder.downloadView = (TextView)view.findViewById(R.id.feed_detail_item_footer_download);

            default:
                break;
        }
        // The holder is stored as the tag so bindView can reach the child views without looking
        // them up again.
        view.setTag(holder);
        return view;
    }

    private void initHeader(View view, FeedDetailViewHolder holder, boolean isHeader) {
        holder.nameView = (TextView)view.findViewById(R.id.feed_detail_item_name);
        holder.iconView = (ImageView)view.findViewById(R.id.feed_detail_item_icon);
        holder.infoView = (TextView)view.findViewById(R.id.feed_detail_item_info);
        holder.summaryView = (TextView)view.findViewById(R.id.feed_detail_item_share_summary_l);
        holder.followView = (NetdiskFollowView)view.findViewById(R.id.feed_detail_checkbox_attention);
    }

    // 立即下载
    public boolean doDownload() {
        // Row 1 is the first file row after the header. Returns false for a folder or an empty
        // path. Returns true as soon as the task is queued, not when it finishes. Only success
        // shows a toast; failure is silent.
        boolean isDownload = false;
        // Moves the shared mCursor to row 1 and leaves it there. CursorAdapter.getView moves the
        // cursor to each position it draws, so list rendering is not affected.
        if (mCursor.moveToPosition(1)) {
            if (FileHelper.isDirectory(mCursor.getInt(5))) {
                return false;
            }
            String name = mCursor.getString(3); // 文件名
            String path = mCursor.getString(2);
            String dlink = mCursor.getString(16);
            String uk = mCursor.getString(17);
            String md5 = mCursor.getString(6);
            long size = mCursor.getLong(7); // 文件大小

            if (!TextUtils.isEmpty(path)) {
                // The receiver's Handler is created on the calling thread, so that thread needs a
                // Looper, and onSuccess runs on it.
                TaskManager.getInstance().addDlinkTask(
                        mContext, path, name,
                        size, dlink, uk, md5, new TaskResultReceiver(new Handler()) {
                            @Override
                            public void onSuccess() {
                                ToastUtils.showAppToast(R.string.personalpage_datail_album_download);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                isDownload = true;
            }
        }
        return isDownload;
    }

    // 头像点击监听
    private void initItemListenerButtonUser(final Context context, FeedDetailViewHolder holder) {
        // The listener receives the adapter and the context of the view being created.
        holder.iconView.setOnClickListener(new FeedDetailUserClickListener(this, context));
    }

}
