/*
 * Cursor-backed adapter for the hot-user list in HotUserFragment, where each row shows an avatar,
 * a name, an intro and a follow or cancel ProgressButton. newView inflates item_follow and caches
 * the widgets in a HotUserViewHolder. bindView reads and logs the row's columns, then picks the
 * button's style, text and listener from the relation column. follow and unfollow log a statistics
 * event, flag the row in the fragment's mLoadingState and start the service request.
 * startFollowTask runs FollowAsyncTask to store the relation and clear the flag.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.personalpage.network.model.RelationTypeEnum;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.ProgressButton;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class HotUserAdapter extends CursorAdapter {
    /**
     * Owns mLoadingState and mHotUserAdapter, which this adapter and FollowAsyncTask both read and
     * change.
     */
    final HotUserFragment fragment;

    private final LayoutInflater layoutInflater;
    private DisplayImageOptions imageOptions;

    public HotUserAdapter(HotUserFragment _fragment, Context context) {
        // Starts with a null cursor and autoRequery off, so the list stays empty until a cursor is
        // given to the adapter.
        super(context, null, false);
        fragment = _fragment;
        layoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Avatars are cached in memory and on disk and decoded as RGB_565, which takes two bytes
        // per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String avatarUrl = cursor.getString(cursor
                .getColumnIndex("avatar_url"));
        String username = cursor.getString(cursor
                .getColumnIndex("username"));
        String userIntro = cursor.getString(cursor
                .getColumnIndex("intro"));
        int category = cursor.getInt(cursor
                .getColumnIndex("user_category"));
        String uk = cursor.getString(cursor
                        .getColumnIndex("uk")
        );
        int relation = cursor.getInt(cursor
                .getColumnIndex("relation"));
        HotUserViewHolder holder = (HotUserViewHolder)view.getTag();
        // Every bind writes the row's fields to the debug log under the HotUserFragment tag.
        Logger.debug("HotUserFragment", "avatarurl =" + avatarUrl + " username="
                + username + " userintor=" + userIntro + " category="
                + category + " uk=" + uk + " relation=" + relation);
        ImageLoader.getInstance().displayImage(avatarUrl, holder.avatarView,
                imageOptions);
        holder.nameView.setText(username);
        holder.introView.setText(userIntro);
        // The cursor position keys mLoadingState and is carried by the click listeners, so a flag
        // set by follow or unfollow is found again on the next bind of the same row.
        int position = cursor.getPosition();
        Boolean isLoading = fragment.mLoadingState.get(position);
        // NO_RELATION and FANS values get the red attention button wired to follow; any other
        // value gets the gray-bordered cancel button wired to unfollow.
        if (relation == RelationTypeEnum.NO_RELATION.valueOf()
                || relation == RelationTypeEnum.FANS.valueOf()) {
            holder.followButton.setStyle(R.style.NetDisk_Unified_Button_Red);
            holder.followButton.setText(context.getText(R.string.personalpage_datail_button_attention));
            // A flagged row shows the spinner. An unflagged row stops the spinner and gets a
            // listener bound to this row's category, uk and position.
            if ((isLoading != null) && isLoading) {
                holder.followButton.startLoad();
            } else {
                holder.followButton.stopLoad();
                holder.followButton.setOnClickListener(new FollowClickListener(this,holder,category,uk,position));
            }
        } else {
            holder.followButton.setStyle(R.style.NetDisk_Unified_Button_WhiteWithGrayBorder);
            holder.followButton.setText(context.getText(R.string.personalpage_datail_button_attention_cancle));
            if ((isLoading != null) && (isLoading)) {
                holder.followButton.startLoad();
            } else {
                holder.followButton.stopLoad();
                holder.followButton.setOnClickListener(new UnfollowClickListener(this,holder,category,uk,position));
            }
        }

    }
    void follow(int cat,String uk,final int position) {
        // The click is logged before any state changes, so it is counted whether or not the
        // request succeeds.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "PersonalPage_HotUser_Follow_Click");
        // Flagging the row first means a rebind during the request keeps the spinner on.
        fragment.mLoadingState.put(position, true);
        // mContext is the CursorAdapter's own context. The receiver gets category, uk and
        // position, the service gets only uk, and the Handler binds to the calling thread's
        // looper.
        PersonalPageServiceLauncher.addFollow(mContext,
                new HotUserFragment$HotUserAdapter$AddFollowResultReceiver(this, new Handler(), cat, uk,position), uk);
    }

    void unfollow(int cat,final String uk,final int position){
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "PersonalPage_HotUser_Follow_Cancel_Click");
        fragment.mLoadingState.put(position, true);
        PersonalPageServiceLauncher.removeFollow(mContext,
                new HotUserFragment$HotUserAdapter$RemoveFollowResultReceiver(this, new Handler(), cat, uk, position), uk);
    }
    void startFollowTask(int cat, final String uk,
    		RelationTypeEnum relation,final int position) {
		// FollowAsyncTask's constructor takes uk before category, so the two arguments swap places
		// here.
		FollowAsyncTask task = new FollowAsyncTask(this,uk,cat,relation,position);
		task.execute();
	}

    // mContext is protected in CursorAdapter, so other classes of this package read it through here
    Context getAdapterContext() {
        return mContext;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.item_follow, parent,
                false);
        // The holder also keeps the fragment this adapter was built with.
        HotUserViewHolder holder = new HotUserViewHolder(fragment);
        holder.avatarView = (ImageView)convertView
                .findViewById(R.id.imageview_thumbnail);
        holder.nameView = (TextView)convertView
                .findViewById(R.id.textview_user_name);
        holder.introView = (TextView)convertView
                .findViewById(R.id.textview_user_intro);
        holder.followButton = (ProgressButton)convertView
                .findViewById(R.id.button_operation);
        // The tag lets bindView fetch the widgets without repeating findViewById.
        convertView.setTag(holder);
        return convertView;
    }

}
