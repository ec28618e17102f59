/*
 * Cursor-backed adapter for a user's fans, where each row shows an avatar, a name, an intro and a
 * follow or cancel ProgressButton. newView inflates item_follow and caches the row's widgets in a
 * FansViewHolder. bindView reads the row's columns and picks the button's style, text and listener
 * from the relation column. A click reaches follow or unfollow, which flag the row's position in
 * loadingState and start the service request. startFollowTask runs FansFollowAsyncTask, which
 * updates userInfo and the provider and then clears the flag.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.network.model.RelationTypeEnum;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.ui.widget.ProgressButton;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class FansListAdapter extends CursorAdapter {

    /**
     * Context given at construction; FansFollowAsyncTask uses it for its provider writes and skips
     * its UI update when it is null.
     */
    final Context context;
    private final LayoutInflater layoutInflater;
    private DisplayImageOptions imageOptions;
    /**
     * Profile whose followCount FansFollowAsyncTask raises or lowers by one on each follow change.
     */
    final UserInfo userInfo;
    /**
     * Maps a cursor position to true while a follow request for that row is pending;
     * FansFollowAsyncTask removes the entry, and a missing key reads as false.
     */
    final SparseBooleanArray loadingState;

    public FansListAdapter(Context context, UserInfo userInfo) {
        // Starts with a null cursor and autoRequery off, so the list stays empty until a cursor is
        // given to the adapter.
        super(context, null, false);
        this.context = context;
        this.userInfo = userInfo;
        layoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Avatars are cached in memory and on disk and decoded as RGB_565, which takes two bytes
        // per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
        loadingState = new SparseBooleanArray();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String avatarUrl = cursor.getString(cursor
                        .getColumnIndex("avatar_url"));
        String userName = cursor.getString(cursor
                .getColumnIndex("username"));
        String userIntro = cursor.getString(cursor
                .getColumnIndex("intro"));
        String userKey = cursor.getString(cursor
                .getColumnIndex("uk"));
        String ownerKey = cursor.getString(cursor
                .getColumnIndex("fans_owner_uk"));
        int relation = cursor.getInt(cursor
                .getColumnIndex("relation"));
        FansViewHolder holder = (FansViewHolder)view.getTag();
        ImageLoader.getInstance().displayImage(avatarUrl, holder.avatarView,
                imageOptions);
        holder.nameView.setText(userName);
        holder.introView.setText(userIntro);
        // The row whose uk equals the signed-in account's personal-page uk gets no button, so no
        // follow action is offered on the user's own row.
        if(userKey.equals(AccountUtils.getInstance().getPersonalPageUk())){
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            // The cursor position is the key into loadingState, and it is the same value the click
            // listeners later pass to follow or unfollow.
            int position = cursor.getPosition();
            Boolean isLoading = loadingState.get(position);
            // Relation values equal to NO_RELATION or FANS get the red attention button wired to
            // follow; every other value gets the gray-bordered cancel button wired to unfollow.
            if (relation == RelationTypeEnum.NO_RELATION.valueOf()
                    || relation == RelationTypeEnum.FANS.valueOf()) {
                holder.followButton.setStyle(R.style.NetDisk_Unified_Button_Red);
                holder.followButton.setText(context.getText(R.string.personalpage_datail_button_attention));
                // A row flagged in loadingState shows the spinner. An unflagged row stops the
                // spinner and gets a new listener bound to this row's uks and position.
                if ((isLoading != null) && isLoading) {
                    holder.followButton.startLoad();
                } else {
                    holder.followButton.stopLoad();
                    holder.followButton.setOnClickListener(new FansFollowClickListener(this,holder,ownerKey,userKey,position));
                }
            } else {
                holder.followButton.setStyle(R.style.NetDisk_Unified_Button_WhiteWithGrayBorder);
                holder.followButton.setText(context.getText(R.string.personalpage_datail_button_attention_cancle));
                if ((isLoading != null) && (isLoading)) {
                    holder.followButton.startLoad();
                } else {
                    holder.followButton.stopLoad();
                    holder.followButton.setOnClickListener(new FansUnfollowClickListener(this,holder,ownerKey,userKey,position));
                }
            }
        }
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.item_follow, parent,
                false);
        FansViewHolder holder = new FansViewHolder();
        holder.avatarView = (ImageView)convertView
                .findViewById(R.id.imageview_thumbnail);
        holder.nameView = (TextView)convertView
                .findViewById(R.id.textview_user_name);
        holder.introView = (TextView)convertView
                .findViewById(R.id.textview_user_intro);
        holder.followButton = (ProgressButton)convertView
                .findViewById(R.id.button_operation);
        // The holder is stored as the view tag, so bindView reaches the widgets without calling
        // findViewById on each bind.
        convertView.setTag(holder);
        return convertView;
    }
    /**
     * The row is flagged before the request starts, so a rebind during the call still shows the
     * spinner. The receiver gets owner, uk and position, the service gets only uk, and new
     * Handler() binds to the calling thread's looper.
     */
    void follow(String owner,String uk,final int position) {
        loadingState.put(position, true);
        PersonalPageServiceLauncher.addFollow(context,
                new FansListAdapter$AddFollowResultReceiver(this, new Handler(),owner, uk,position), uk);
    }
    /**
     * Mirrors follow for the cancel button: the row gets the same loading flag, a removal request
     * is started, and the receiver carries the same row data.
     */
    void unfollow(String owner,final String uk,final int position){
        loadingState.put(position, true);
        PersonalPageServiceLauncher.removeFollow(context,
                new FansListAdapter$RemoveFollowResultReceiver(this, new Handler(), owner, uk, position), uk);
    }
    /**
     * The task adjusts userInfo.followCount, writes the count and then the relation to the
     * provider, and clears this position's loading flag when done.
     */
    void startFollowTask(String owner, final String uk,
                         RelationTypeEnum relation,final int position) {
        FansFollowAsyncTask task = new FansFollowAsyncTask(this,relation,owner,uk,position);
        task.execute();
    }
}
