/*
 * Flattens a list of Feed objects into a MatrixCursor with one row per shared file, then binds
 * each row to a feed card in a list. convert walks each feed's album operations and plain file
 * list, and makeCursor writes one positional row per file; the result is passed through
 * FeedCardCursorCreator and installed with changeCursor. getItemViewType uses
 * FeedCardDisplayHelper to pick one of five card layouts, and newView, initViewCardItem and
 * addCardViewItem switch on that same value. bindView reads columns by name and stores share, user
 * and file values as view tags; the hosting fragment receives every click and reads those tags.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.network.model.AlbumOperationInfo;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.FeedFile;
import com.baidu.netdisk.provider.FileSystemContract$FeedlistQuery;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.DateFormatUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedListAdapter extends CursorAdapter {
    private static final String TAG = "FeedListAdapter";
    private final LayoutInflater mInflater;
    /**
     * Cast to View.OnClickListener in newView, so the fragment passed in must implement that
     * interface or inflating a row throws ClassCastException.
     */
    private final BaseFragment feedListFragment;

    public FeedListAdapter(BaseFragment fragment, Context ctx) {
        // Starts with no cursor and without auto-requery; rows only appear once changeCursor is
        // called, as the list constructor does.
        super(ctx, null, false);
        feedListFragment = fragment;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * 构造直接调用changeCursor方法
     */
    public FeedListAdapter(BaseFragment fragment, Context ctx, List<Feed> data) {
        this(fragment, ctx);
        // CursorAdapter.changeCursor closes any previous cursor, but here the cursor is still the
        // null set by the other constructor.
        changeCursor(convert(data));
    }
    
    /**
     * 用List源数据转换成Cursor
     * 将特殊的相册和分享的文件融合成统一的数据格式
     */
    private Cursor convert(List<Feed> data) {
        // The projection fixes the column order, so the sequence of add calls in makeCursor must
        // match it slot for slot.
        MatrixCursor allDataCursor = new MatrixCursor(FileSystemContract$FeedlistQuery.feedlistProjection);
        
        // data must not be null, since the for-each throws NullPointerException on a null list; an
        // empty list yields a cursor with no rows.
        for (Feed feed : data) {
            ArrayList<AlbumOperationInfo> albumOperationInfos = feed.albumOperationInfos;
            // Both stay 0 for feeds without album operations, so plain-share rows carry a trim
            // count and operation time of 0.
            int trimCount = 0;
            long feedTime = 0;
            // 相册
            if (albumOperationInfos != null && !albumOperationInfos.isEmpty()) {
                // Only the first operation supplies these values, and they are reused for every
                // operation's rows; operations with fileCount 5 and 3 both produce rows with
                // trimCount 5.
                trimCount = albumOperationInfos.get(0).fileCount;
                feedTime = albumOperationInfos.get(0).operationTime;
                for (AlbumOperationInfo albumOperation : albumOperationInfos) {
                    makeCursor(allDataCursor, feed, trimCount, feedTime, albumOperation.filelist);
                }
            }
            // 普通分享
            if (feed.fileList != null) {
                // A feed with both album operations and a file list gets rows for both, and the
                // plain rows reuse the album's trimCount and feedTime.
                makeCursor(allDataCursor, feed, trimCount, feedTime, feed.fileList);
            }
        }
        return FeedCardCursorCreator.getInstance().buildMatrixCursor(allDataCursor);
    }
    
    /**
     * 为每个文件构造一行数据
     */
    private void makeCursor(MatrixCursor allDataCursor, Feed feed, int trimCount, long feedTime,
            ArrayList<FeedFile> fileList) {
        // One row per file, so a feed with three files repeats its feed columns in three rows; an
        // empty list adds nothing and a null list throws.
        for (FeedFile fileInfo : fileList) {
            MatrixCursor.RowBuilder builder = allDataCursor.newRow();
            // The fourth value is the hash of feed.id, so a null id throws here. The album flag is
            // 1 when albumId is non-empty and 0 otherwise. The album operation time is written
            // separately from feed.feedTime.
            builder.add(feed.uk)
                   .add(feed.userName)
                   .add(feed.avatarURL)
                   .add(feed.id.hashCode())
                   .add(feed.shareID)
                   .add(feed.category)
                   .add(feed.publik)
                   .add(feed.third)
                   .add(feed.title)
                   .add(feed.clientType)
                   .add(feed.fileCount)
                   .add(feed.feedTime)
                   .add(feed.viewCount)
                   .add(feed.downloadCount)
                   .add(feed.transferCounts)
                   .add(feed.albumId)
                   .add(feed.coverThumb)
                   .add(feed.id)
                   .add(null)
                   .add(feed.desc)
                   .add(TextUtils.isEmpty(feed.albumId) ? 0 : 1)
                   .add(feedTime)
                   .add(trimCount)
                   .add(fileInfo.dlink)
                   .add(fileInfo.path)
                   .add(fileInfo.size)
                   .add(fileInfo.fsID)
                   .add(fileInfo.serverFileName)
                   .add(fileInfo.category)
                   .add(fileInfo.thumbURL)
                   .add(fileInfo.isDir);
        }
    }


    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        // The holder was attached in newView. Every column name read below must exist in the
        // cursor returned by buildMatrixCursor.
        FeedViewHolder holder = (FeedViewHolder) v.getTag();
        cursor.getInt(cursor.getColumnIndex("vcnt"));
        int downloadCount = cursor.getInt(cursor.getColumnIndex("dcnt"));
        int tranSferCount = cursor.getInt(cursor.getColumnIndex("tcnt"));
        int fileCount = cursor.getInt(cursor.getColumnIndex("file_count"));
        int category = cursor.getInt(cursor.getColumnIndex("feed_category"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        long feedTime = cursor.getLong(cursor.getColumnIndex("feed_time"));
        String shareID = cursor.getString(cursor.getColumnIndex("shareid"));
        String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
        String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        String uk = cursor.getString(cursor.getColumnIndex("uk"));
        String username = cursor.getString(cursor.getColumnIndex("username"));
        int isDir = cursor.getInt(cursor.getColumnIndex("is_dir_0"));
        String dlink = cursor.getString(cursor.getColumnIndex("dlink_0"));
        String filename = cursor.getString(cursor.getColumnIndex("filename_0"));
        String path = cursor.getString(cursor.getColumnIndex("path_0"));
        long fileSize = cursor.getLong(cursor.getColumnIndex("size_0"));
        cursor.getString(cursor.getColumnIndex("cover_thumb"));
        cursor.getString(cursor.getColumnIndex("album_content"));
        String albumTitle = cursor.getString(cursor.getColumnIndex("title"));
        cursor.getString(cursor.getColumnIndex("operate_time"));
        String updateCount = cursor.getString(cursor.getColumnIndex("update_count"));

        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, holder.userIcon);
        }
        // The fragment's click handler reads the uk tag to know whose icon was tapped.
        holder.userIcon.setTag(uk);
        // Thresholds come from getShowHasMoreCount; an image feed with 12 files exceeds 9 and
        // shows the arrow. The padding view goes invisible rather than gone, so the row keeps its
        // space.
        if (fileCount > getShowHasMoreCount(category)) {
            holder.feedHasMore.setVisibility(View.VISIBLE);
            holder.feedHasMorePadding.setVisibility(View.INVISIBLE);
        } else {
            holder.feedHasMore.setVisibility(View.GONE);
            holder.feedHasMorePadding.setVisibility(View.VISIBLE);
        }

        // Rows without an album use the UNKONW type name in the heading; album rows use the type
        // name for their category.
        if (TextUtils.isEmpty(albumId)) {
            holder.userName.setText(context.getResources().getString(R.string.feedcard_username,
                    username, fileCount, context.getResources().getString(
                            FileHelper.FileType.UNKONW.typeNameRes)));
        } else {
            holder.userName.setText(context.getResources().getString(R.string.feedcard_username,
                    username, fileCount, context.getResources().getString(
                            FileHelper.FileType.fromTypeCode(category).typeNameRes)));
        }

        if (description == null || TextUtils.isEmpty(description)) {
            holder.feedDesc.setVisibility(View.GONE);
        } else {
            holder.feedDesc.setVisibility(View.VISIBLE);
            holder.feedDesc.setText(description);
        }

        String relativeTime = DateFormatUtils.formatRelativeTime(feedTime);
        holder.feedTime.setText(relativeTime);

        // Album rows show the info button in place of save and download. Its tag is the cursor
        // position plus one, so row 0 is tagged 1.
        if (!TextUtils.isEmpty(albumId)) {
            holder.feedOpSave.setVisibility(View.INVISIBLE);
            holder.feedOpDownload.setVisibility(View.INVISIBLE);
            holder.feedOpInfo.setVisibility(View.VISIBLE);
            holder.feedOpInfo.setTag(cursor.getPosition() + 1);
            holder.feedAlbumArea.setVisibility(View.VISIBLE);
            holder.albumName.setText(albumTitle);
            holder.albumInfo.setText(context.getString(R.string.personalpage_datail_item_album_update_amuont, updateCount));
        } else {
            holder.feedAlbumArea.setVisibility(View.GONE);
            holder.albumNumber.setText(String.valueOf(fileCount));
            holder.feedOpSave.setVisibility(View.VISIBLE);
            holder.feedOpDownload.setVisibility(View.VISIBLE);
            holder.feedOpInfo.setVisibility(View.INVISIBLE);
        }

        // This runs after the album branch, so it can override the save button's visibility set
        // there. Feeds whose uk differs from the personal page uk show save only to signed-in
        // users. Matching feeds hide save entirely.
        if (TextUtils.isEmpty(uk) || !uk.equals(AccountUtils.getInstance().getPersonalPageUk())) {

            if (AccountUtils.getInstance().isAnonymous()) {
                holder.feedOpSave.setVisibility(View.INVISIBLE);
            } else {
                holder.feedOpSave.setVisibility(View.VISIBLE);
            }

            // Count labels: 0 shows the action title, 1000 shows "999+", and 42 shows "42". The
            // download label below follows the same rule.
            if (tranSferCount == 0) {
                holder.feedOpSave.setText(R.string.videoplayer_save_action_title);
            } else if (tranSferCount > 999) {
                holder.feedOpSave.setText("999+");
            } else {
                holder.feedOpSave.setText(String.valueOf(tranSferCount));
            }

            // The fragment reads these keyed tags when save is tapped to identify the share, its
            // owner and the path.
            holder.feedOpSave.setTag(R.id.TAG_OF_SHARE_ID, shareID);
            holder.feedOpSave.setTag(R.id.TAG_OF_UK, uk);
            holder.feedOpSave.setTag(R.id.TAG_OF_USERNAME, username);
            holder.feedOpSave.setTag(R.id.TAG_OF_PATH, path);

        } else {
            holder.feedOpSave.setVisibility(View.GONE);
        }

        if (downloadCount == 0) {
            holder.feedOpDownload.setText(R.string.imagepager_bt_download);
        } else if (downloadCount > 999) {
            holder.feedOpDownload.setText("999+");
        } else {
            holder.feedOpDownload.setText(String.valueOf(downloadCount));
        }
        holder.feedOpDownload.setTag(R.id.TAG_OF_SHARE_ID, shareID);
        holder.feedOpDownload.setTag(R.id.TAG_OF_UK, uk);
        holder.feedOpDownload.setTag(R.id.TAG_OF_USERNAME, username);
        // The download tags carry the values from the columns with the _0 suffix, alongside the
        // file count.
        holder.feedOpDownload.setTag(R.id.TAG_OF_FILECOUNT, fileCount);
        holder.feedOpDownload.setTag(R.id.TAG_OF_ISDIR, isDir);
        holder.feedOpDownload.setTag(R.id.TAG_OF_DLINK, dlink);
        holder.feedOpDownload.setTag(R.id.TAG_OF_FILENAME, filename);
        holder.feedOpDownload.setTag(R.id.TAG_OF_PATH, path);
        holder.feedOpDownload.setTag(R.id.TAG_OF_FILESIZE, fileSize);
        
        // Applied after all visibility changes, so anonymous users see buttons that cannot be
        // pressed.
        if (AccountUtils.getInstance().isAnonymous()) {
            holder.feedOpSave.setEnabled(false);
            holder.feedOpInfo.setEnabled(false);
            holder.feedOpDownload.setEnabled(false);
        } else {
            holder.feedOpSave.setEnabled(true);
            holder.feedOpInfo.setEnabled(true);
            holder.feedOpDownload.setEnabled(true);
        }

        // A recycled row still holds the previous card, so clearing feedInfo first keeps cards
        // from stacking.
        holder.feedInfo.removeAllViews();
        addCardViewItem(context, cursor, holder, fileCount, category);

    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to fall between 0 and 4; the switches
        // below handle exactly these five.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // A missing cursor or an unreachable position falls back to type 1, the single card. This
        // moves the shared cursor, so callers pass the position they are already on.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return 1;
        }
        
        int category = cursor.getInt(cursor.getColumnIndex("feed_category"));
        String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
        int fileCount = cursor.getInt(cursor.getColumnIndex("file_count"));

        // 相册按更新数量显示，普通分享按文件数量显示
        int count = TextUtils.isEmpty(albumId) ? fileCount : cursor.getInt(
                cursor.getColumnIndex("update_count"));
        
        return FeedCardDisplayHelper.getDisplayType(count, category, cursor);
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.item_feed_card_template, parent, false);
        FeedViewHolder holder = new FeedViewHolder();
        // The card made here is only stored on the holder and never added to the view;
        // addCardViewItem builds and attaches a new one on every bind.
        initViewCardItem(context, c, holder);
        holder.feedInfo = (FrameLayout) v.findViewById(R.id.feed_info);
        holder.feedHasMore = (ImageView) v.findViewById(R.id.feed_has_more);
        holder.feedHasMorePadding = (ImageView) v.findViewById(R.id.feed_has_more_padding);
        holder.userName = (TextView) v.findViewById(R.id.user_name);
        holder.feedDesc = (TextView) v.findViewById(R.id.feed_desc);
        holder.feedTime = (TextView) v.findViewById(R.id.feed_time);
        holder.feedAlbumArea = (RelativeLayout) v.findViewById(R.id.feed_album_area);
        holder.albumNumber = (TextView) v.findViewById(R.id.album_number);
        holder.albumName = (TextView) v.findViewById(R.id.album_name);
        holder.albumInfo = (TextView) v.findViewById(R.id.album_info);
        holder.feedOpSave = (TextView) v.findViewById(R.id.feed_op_save);
        // All four clickable views share the fragment as their listener, which tells them apart by
        // view and tags.
        holder.feedOpSave.setOnClickListener((View.OnClickListener) feedListFragment);
        holder.feedOpDownload = (TextView) v.findViewById(R.id.feed_op_download);
        holder.feedOpDownload.setOnClickListener((View.OnClickListener) feedListFragment);
        holder.feedOpInfo = (TextView) v.findViewById(R.id.feed_op_info);
        holder.feedOpInfo.setOnClickListener((View.OnClickListener) feedListFragment);
        holder.userIcon = (ImageView) v.findViewById(R.id.user_icon);
        holder.userIcon.setOnClickListener((View.OnClickListener) feedListFragment);
        v.setTag(holder);
        return v;
    }

    private void initViewCardItem(Context context, Cursor cursor, FeedViewHolder holder) {
    	// Uses the cursor's current position, which CursorAdapter sets before calling newView.
    	switch (getItemViewType(cursor.getPosition())) {
            case 1:
                holder.singleFeedCard = new SingleFeedCard(context);
                break;
                
            case 2:
                holder.multiFileCard = new MultiFileCard(context);
                break;
                
            case 3:
                holder.threeFileCard = new ThreeFileCard(context);
                break;
                
            case 4:
                holder.nineFileCard = new NineFileCard(context);
                break;
                
            case 0:
                holder.listFileCard = new ListFileCard(context);
                break;
                
            default:
                // Unknown types get the same single card as type 1.
                holder.singleFeedCard = new SingleFeedCard(context);
        }
    }

    private void addCardViewItem(Context context, Cursor cursor, FeedViewHolder holder, int fileCount, int category) {
    	// Each bind creates a fresh card of the row's type, clears it and fills it from the cursor
    	// row before attaching it to feedInfo.
    	switch (getItemViewType(cursor.getPosition())) {
            case 1:
                holder.singleFeedCard = new SingleFeedCard(context);
                holder.singleFeedCard.clearData();
                holder.singleFeedCard.setData(fileCount, category, cursor);
                holder.feedInfo.addView(holder.singleFeedCard);
                break;
                
            case 2:
                holder.multiFileCard = new MultiFileCard(context);
                holder.multiFileCard.clearData();
                holder.multiFileCard.setData(fileCount, category, cursor);
                holder.feedInfo.addView(holder.multiFileCard);
                break;
                
            case 3:
                holder.threeFileCard = new ThreeFileCard(context);
                holder.threeFileCard.clearData();
                holder.threeFileCard.setData(fileCount, category, cursor);
                holder.feedInfo.addView(holder.threeFileCard);
                break;
                
            case 4:
                holder.nineFileCard = new NineFileCard(context);
                holder.nineFileCard.clearData();
                holder.nineFileCard.setData(fileCount, category, cursor);
                holder.feedInfo.addView(holder.nineFileCard);
                break;
                
            case 0:
                holder.listFileCard = new ListFileCard(context);
                holder.listFileCard.clearData();
                holder.listFileCard.setData(fileCount, category, cursor);
                holder.feedInfo.addView(holder.listFileCard);
                break;
                
            default:
                holder.singleFeedCard = new SingleFeedCard(context);
                holder.singleFeedCard.clearData();
                holder.singleFeedCard.setData(fileCount, category, cursor);
                holder.feedInfo.addView(holder.singleFeedCard);
                break;
        }
    }

    /**
     * Returns how many files a card shows before the has-more arrow appears: 2 for video, 9 for
     * images, 4 for other known types. UNKONW uses Integer.MAX_VALUE, so no file count can exceed
     * it.
     */
    private int getShowHasMoreCount(int category) {
        int count = 0;
        switch (FileHelper.FileType.fromTypeCode(category)) {
            case VIDEO:
                count = 2;
                break;
            case IMAGE:
                count = 9;
                break;
            case UNKONW:
                count = Integer.MAX_VALUE;
                break;
            default:
                count = 4;
                break;
        }
        return count;
    }

}
