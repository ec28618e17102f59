/*
 * Fills a sticky-header expandable list from a list of AlbumDetailItem, one item per group. Group
 * 0 uses the album/user header layout. Every later group shows a time row, and its children are
 * the updateFiles of that item's albumOperation. The sticky-header callbacks store an expand
 * status per group in mGroupStatusMap. getGroupView and configureTreeHeader both read that map to
 * draw the arrow up or down, so the inline rows and the pinned header agree.
 * setAlbumOperationDetail swaps in new data and asks the list to redraw.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.personalpage.network.model.AlbumOperationFile;
import com.baidu.netdisk.personalpage.ui.widget.NetdiskFollowView;
import com.baidu.netdisk.personalpage.ui.widget.StickHeadExpandListView.StickHeaderAdapter;
import com.baidu.netdisk.util.DateFormatUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.FileHelper.FileType;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 *  专辑操作动态详情页的adapter：第一组显示专辑及用户信息，其余各组按更新时间显示更新的文件
 *
 *
 */
public class AlbumOperationAdapter extends BaseExpandableListAdapter implements StickHeaderAdapter{

    /**
     * Backs every group and may be null; the count methods then report zero.
     */
    private ArrayList<AlbumDetailItem> mInfos;
    private Context mContext;
    private LayoutInflater mInflater;
    private static final String TAG ="AlbumOperationAdapter";


    /**
     * Must match the range of getGroupType, which returns only 0 or 1, so the list recycles a view
     * only into a group of the same type.
     */
    private static final int FEED_DETAIL_TYPECOUNT = 2;
    private static final int FEED_DETAIL_TYPE_ALBUM = 0;
    private static final int FEED_DETAIL_TYPE_GROUP = 1;

    /**
     * -1 means no sticky header has been clicked yet.
     */
    private int mClickGroupPosition = -1;
    /**
     * Maps group position to the status given by onHeadViewClick. A value of 1 draws arrow_up and
     * anything else draws arrow_down. Entries are kept when setAlbumOperationDetail replaces the
     * data.
     */
    private final HashMap<Integer, Integer> mGroupStatusMap;
    private String mAlbumId;

    /**
     * Shown as the album title in the group 0 header.
     */
    private String mAlbumName;

    /**
     * Set as the user key of the follow view each time the header is filled.
     */
    String mUK;

    public AlbumOperationAdapter(Context context,
            ArrayList<AlbumDetailItem> infos,String AlbumId,String albumName, String uk) {
        // Keeps the list it is given by reference, not a copy.
        mInfos = infos;
        mInflater = LayoutInflater.from(context);
        mGroupStatusMap = new HashMap<Integer, Integer>();
        mAlbumId = AlbumId;
        mUK = uk;
        mAlbumName = albumName;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public int getGroupTypeCount() {
        return FEED_DETAIL_TYPECOUNT;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Only position 0 gets the album type; for example, position 3 maps to
        // FEED_DETAIL_TYPE_GROUP.
        return groupPosition == FEED_DETAIL_TYPE_ALBUM ? FEED_DETAIL_TYPE_ALBUM : FEED_DETAIL_TYPE_GROUP;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero when the item has no albumOperation or no updateFiles, so such a group
        // expands to nothing.
        if (mInfos != null && mInfos.size() > 0 && mInfos.get(groupPosition).albumOperation != null
                && mInfos.get(groupPosition).albumOperation.updateFiles != null) {
            return mInfos.get(groupPosition).albumOperation.updateFiles.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when the list is null or empty.
        return mInfos != null && mInfos.size() > 0 ? mInfos.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mInfos != null && mInfos.size() > 0 && mInfos.get(groupPosition).albumOperation != null
                &&mInfos.get(groupPosition).albumOperation.updateFiles!=null){
            return mInfos.get(groupPosition).albumOperation.updateFiles.get(childPosition);
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are simply the positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Binds the album/user layout's views into the holder so fillHeader can set them without
     * further lookups.
     */
    private void initHeader(View view, AlbumOperationViewHolder holder, boolean isHeader) {
        holder.nameText = (TextView) view.findViewById(R.id.feed_detail_item_name);
        holder.thumbnail = (ImageView) view.findViewById(R.id.feed_detail_item_icon);
        holder.timeText = (TextView) view.findViewById(R.id.feed_detail_item_info);
        holder.typeText = (TextView) view.findViewById(R.id.feed_detail_item_share_summary_l);
        holder.followView = (NetdiskFollowView) view.findViewById(R.id.feed_detail_checkbox_attention);
        holder.descText = (TextView) view.findViewById(R.id.feed_detail_album_item_amount);
        holder.dateText = (TextView) view.findViewById(R.id.feed_detail_album_item_name);
        holder.playIcon = (ImageView) view.findViewById(R.id.feed_detail_album_item_icon);
    }

    private void initItemListenerButtonUser(Context context, AlbumOperationViewHolder holder) {
        // A tap on the thumbnail is handled by UserPageClickListener, which gets this adapter and
        // the context.
        holder.thumbnail.setOnClickListener(new UserPageClickListener(this,context));
    }

    private void fillHeader(AlbumOperationViewHolder holder, AlbumDetailItem item, boolean isHeader) {

        holder.nameText.setText(item.userName);
        String uri = item.avatarUrl;
        if (!TextUtils.isEmpty(uri)) {
            // The avatar is loaded only when a URL is present.
            ImageLoader.getInstance().displayImage(uri, holder.thumbnail);
        }
        holder.followView.setUserKey(mUK);
        String typeText = item.summary;
        if (TextUtils.isEmpty(typeText)) {
            holder.typeText.setVisibility(View.GONE);
        } else {
            holder.typeText.setVisibility(View.VISIBLE);
            // The summary is parsed as HTML and wrapped in bold quotation marks, so any markup
            // inside it is rendered too.
            holder.typeText.setText(
                    Html.fromHtml("<b>“</b>" + typeText + "<b>”</b>"));
        }
        // The time row joins the relative time of item.time, a space, and the user-description
        // string formatted with userDesValue.
        holder.timeText.setText(DateFormatUtils.formatRelativeTime(item.time) + " "
                + mContext.getString(R.string.personalpage_datail_item_user_des,
                String.valueOf(item.userDesValue)));

        // Also fills the album icon, the file amount as text and the album title.
        ImageLoader.getInstance().displayImage(item.albumIconUrl, holder.playIcon);
        holder.descText.setText(String.valueOf(item.fileAmount));
        holder.dateText.setText(mAlbumName);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Views are inflated and bound only when none is recycled. Since getGroupTypeCount keeps
        // types apart, a recycled view already has the holder fields its type needs.
        if (convertView == null) {
            // Create a new holder and set it as the tag.
            AlbumOperationViewHolder holder = new AlbumOperationViewHolder(this);
            switch (getGroupType(groupPosition)) {
                case FEED_DETAIL_TYPE_ALBUM:
                    convertView = mInflater.inflate(R.layout.item_feed_detail_album_user, null);
                    initHeader(convertView, holder, true);
                    initItemListenerButtonUser(mContext, holder);
                    break;
                case FEED_DETAIL_TYPE_GROUP:
                    convertView = mInflater.inflate(R.layout.album_operation_group_view, null);
                    // The group layout's log_time and arrow views are stored in the holder's
                    // ownerText and avatarView fields.
                    holder.ownerText = (TextView) convertView.findViewById(R.id.log_time);
                    holder.avatarView = (ImageView) convertView.findViewById(R.id.arrow);
                    break;
            }
            convertView.setTag(holder);
        }
        // Reached for both new and recycled views; the code below only rebinds data.
        AlbumOperationViewHolder holder = (AlbumOperationViewHolder) convertView.getTag();
        switch (getGroupType(groupPosition)) {
            case FEED_DETAIL_TYPE_ALBUM:
                fillHeader(holder, mInfos.get(groupPosition), false);
                break;
            case FEED_DETAIL_TYPE_GROUP:
                // A group with no albumOperation keeps its view without new text.
                if (mInfos == null || mInfos.size() <= 0 || mInfos.get(groupPosition).albumOperation == null) {
                    return convertView;
                }
                // Group 1 is the first time group and gets the latest_update_album suffix. logTime
                // is in seconds and is multiplied by 1000 for milliseconds; for example, a logTime
                // of 5 becomes 5000.
                if(groupPosition == 1){
                    holder.ownerText.setText(DateFormatUtils.formatDateTime(
                            mInfos.get(groupPosition).albumOperation.logTime * 1000L) + mContext.getString(R.string.latest_update_album));
                }else{
                    holder.ownerText.setText(DateFormatUtils.formatDateTime(
                            mInfos.get(groupPosition).albumOperation.logTime * 1000L));
                }
                // Uses the same arrow rule as configureTreeHeader, so the inline header matches
                // the pinned one.
                if(mGroupStatusMap.containsKey(groupPosition)&& 1 == mGroupStatusMap.get(groupPosition)){
                    holder.avatarView.setBackgroundResource(R.drawable.arrow_up);
                }else{
                    holder.avatarView.setBackgroundResource(R.drawable.arrow_down);
                }
                break;
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView
            , ViewGroup parent) {
        AlbumOperationViewHolder holder;

        // Child rows use a single layout, so a recycled view always carries a child holder.
        if (convertView == null) {
            holder = new AlbumOperationViewHolder(this);
            convertView = mInflater.inflate(R.layout.item_feed_detail_file, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.feed_detail_item_name);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.feed_detail_item_icon);
            holder.sizeText = (TextView) convertView.findViewById(R.id.feed_detail_item_size);
            holder.countText = (TextView)convertView.findViewById(R.id.feed_detail_item_time);
            // checkIcon is bound to the row's divider view.
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (AlbumOperationViewHolder) convertView.getTag();
        }
        // Rows are filled whether or not a header has been clicked.
        if(mClickGroupPosition == -1){
            holder.checkIcon.setVisibility(View.VISIBLE);
           fillFile(holder, mInfos.get(groupPosition).albumOperation.updateFiles.get(childPosition));
        }else{
            holder.checkIcon.setVisibility(View.VISIBLE);
            fillFile(holder, mInfos.get(groupPosition).albumOperation.updateFiles.get(childPosition));
        }

        return convertView;
    }

    /**
     * smtime is a numeric string of seconds. Long.parseLong throws NumberFormatException if it is
     * not numeric.
     */
    private void fillFile(AlbumOperationViewHolder holder,AlbumOperationFile file) {
        String name = file.filename;
        long time = Long.parseLong(file.smtime);
        boolean isFolder = FileHelper.isDirectory(file.isDir);
        String uri = file.thumburl;
        String detailText = isFolder ? "" : FileHelper.formatFileSize(file.size);
        // Folders hide the size field and set it to an empty string; files show the formatted
        // size.
        if (isFolder) {
            holder.sizeText.setVisibility(View.GONE);
        } else {
            holder.sizeText.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(name);
        holder.sizeText.setText(detailText);
        holder.countText.setText(DateFormatUtils.formatDateTime(time * 1000L));
        // The icon comes from the FileType for the name and folder flag. Video files get a fixed
        // video icon instead.
        FileType type = FileType.fromNameOrFolder(name, isFolder);
        holder.thumbnail.setImageResource(type.listIconRes);
        if (type == FileType.VIDEO) {
            holder.thumbnail.setImageResource(R.drawable.icon_list_videofile);
        }

        // Only image and video files replace that icon with the thumbnail from thumburl.
        if (type == FileType.IMAGE || type == FileType.VIDEO) {
            ImageLoader.getInstance().displayImage(uri, holder.thumbnail);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every file row can be selected.
        return true;
    }

    /**
     * New data resets the click position.
     */
    public void setAlbumOperationDetail(ArrayList<AlbumDetailItem> infos) {
        // Replaces the backing list by reference and tells the list to redraw.
        mInfos = infos;
        mClickGroupPosition = -1;
        notifyDataSetChanged();
    }
    /**
     * Binds the pinned header for groupPosition. It reuses the holder stored in the view's tag, or
     * builds one with the same view ids as the inline group row.
     */
    @Override
    public void configureTreeHeader(View view, int groupPosition, int NO, int childPosition) {
        AlbumOperationViewHolder holder;
        if(view.getTag() == null){
             holder = new AlbumOperationViewHolder(this);
            holder.ownerText = (TextView) view.findViewById(R.id.log_time);
            holder.avatarView = (ImageView) view.findViewById(R.id.arrow);
            view.setTag(holder);
        }else{
             holder = (AlbumOperationViewHolder)view.getTag();
        }

        // With no data for that group, the pinned header is hidden instead of showing stale text.
        if (mInfos == null || mInfos.size() <= 0 || mInfos.get(groupPosition).albumOperation == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Uses the same text rule as getGroupView: group 1 gets the latest_update_album suffix,
        // and logTime in seconds is multiplied by 1000.
        if(groupPosition == 1){
            holder.ownerText.setText(DateFormatUtils.formatDateTime(
                    mInfos.get(groupPosition).albumOperation.logTime * 1000L) + mContext.getString(R.string.latest_update_album));
        }else{
            holder.ownerText.setText(DateFormatUtils.formatDateTime(
                    mInfos.get(groupPosition).albumOperation.logTime * 1000L));
        }
        if(mGroupStatusMap.containsKey(groupPosition)&& 1 == mGroupStatusMap.get(groupPosition)){
            holder.avatarView.setBackgroundResource(R.drawable.arrow_up);
        }else{
            holder.avatarView.setBackgroundResource(R.drawable.arrow_down);
        }
    }

    @Override
    public void onHeadViewClick(int groupPosition, int status) {
        // Records the click and its status only; redrawing is left to the caller.
        mClickGroupPosition = groupPosition;
        mGroupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        // Groups that were never clicked report 0, which draws the down arrow.
        return mGroupStatusMap.containsKey(groupPosition) ?
                mGroupStatusMap.get(groupPosition) : 0;
    }


}
