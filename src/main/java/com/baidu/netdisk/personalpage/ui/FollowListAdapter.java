/*
 * Binds rows of a follow-list cursor to item views with an avatar, name, intro and a follow or
 * unfollow button. The button is hidden on the row whose uk matches the signed-in account's
 * personal page uk. Button taps go through the listener classes into follow or unfollow, which
 * mark the row as loading in loadingStates, keyed by cursor position, and start a service request.
 * On result code 1 a RelationChangeTask updates the stored count and relation; on code 2 the flag
 * is dropped and the list rebinds. bindView reads loadingStates, so a row keeps its spinner when
 * rebound.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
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
import com.baidu.netdisk.provider.DatabaseColumns;
import com.baidu.netdisk.ui.widget.ProgressButton;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class FollowListAdapter extends CursorAdapter {

    private final LayoutInflater inflater;

    private DisplayImageOptions displayOptions;

    final Context context;

    final UserInfo userInfo;

    /**
     * Cursor positions with a request in flight; a position never put reads as not loading.
     */
    final SparseBooleanArray loadingStates;

    public FollowListAdapter(Context context, UserInfo userInfo) {
        // Starts with no cursor and no auto-requery; rows appear once a loader swaps a cursor in.
        super(context, null, false);
        this.context = context;
        this.userInfo = userInfo;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        loadingStates = new SparseBooleanArray();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_follow, parent, false);
        FollowViewHolder holder = new FollowViewHolder();
        holder.avatarView = (ImageView) view.findViewById(R.id.imageview_thumbnail);
        holder.nameView = (TextView) view.findViewById(R.id.textview_user_name);
        holder.introView = (TextView) view.findViewById(R.id.textview_user_intro);
        holder.actionButton = (ProgressButton) view.findViewById(R.id.button_operation);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        String name = cursor.getString(cursor.getColumnIndex("username"));
        String intro = cursor.getString(cursor.getColumnIndex("intro"));
        String uk = cursor.getString(cursor.getColumnIndex("uk"));
        // Read from the column named by DatabaseColumns.followOwnerUkColumn and passed through to
        // the provider updates as followUk.
        String followUk = cursor.getString(cursor.getColumnIndex(DatabaseColumns.followOwnerUkColumn));
        int relation = cursor
                .getInt(cursor.getColumnIndex("relation"));
        FollowViewHolder viewHolder = (FollowViewHolder)view.getTag();
        ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.avatarView, displayOptions);
        viewHolder.nameView.setText(name);
        viewHolder.introView.setText(intro);
        if (uk.equals(AccountUtils.getInstance().getPersonalPageUk())) {
            // uk 相同，则隐藏按钮
            viewHolder.actionButton.setVisibility(View.GONE);
        } else {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            final int position = cursor.getPosition();
            // SparseBooleanArray.get yields false for positions never marked, so only rows put by
            // follow or unfollow show the spinner.
            Boolean isLoading = loadingStates.get(position);
            // No relation and fans both count as not followed, so the row offers follow; any other
            // relation value offers unfollow.
            if (relation == RelationTypeEnum.NO_RELATION.valueOf()
                    || relation == RelationTypeEnum.FANS.valueOf()) {
                // 未关注
                viewHolder.actionButton.setStyle(R.style.NetDisk_Unified_Button_Red);
                viewHolder.actionButton.setText(context
                        .getText(R.string.personalpage_datail_button_attention));
                // While a request for this position is pending, the spinner stays on and no new
                // listener is set.
                if (isLoading != null && isLoading) {
                    viewHolder.actionButton.startLoad();
                } else {
                    viewHolder.actionButton.stopLoad();
                    // A fresh listener on each bind captures the current position and ids, since
                    // the view may be recycled for another row.
                    viewHolder.actionButton.setOnClickListener(new FollowButtonClickListener(this, viewHolder, followUk, uk, position));
                }
            } else {
                viewHolder.actionButton.setStyle(R.style.NetDisk_Unified_Button_WhiteWithGrayBorder);
                viewHolder.actionButton.setText(context
                        .getText(R.string.personalpage_datail_button_attention_cancle));
                if (isLoading != null && isLoading) {
                    viewHolder.actionButton.startLoad();
                } else {
                    viewHolder.actionButton.stopLoad();
                    viewHolder.actionButton.setOnClickListener(new UnfollowButtonClickListener(this, viewHolder, followUk, uk, position));
                }
            }
        }
    }

    /**
     * Marks the position as loading, then asks the service to add a follow of uk. The
     * ResultReceiver's Handler is bound to the calling thread's looper, so when follow is called
     * from a click, results arrive on the UI thread.
     */
    final void follow(final String followUk, final String uk, final int position) {
        loadingStates.put(position, true);
        PersonalPageServiceLauncher.addFollow(context, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (context == null) {
                    // context 为空，直接返回
                    return;
                }
                // On code 1 the local data is updated in the background, and the task clears the
                // loading flag afterwards.
                if (resultCode == 1) {//关注成功
                    RelationChangeTask task = new RelationChangeTask(FollowListAdapter.this,
                            RelationTypeEnum.FOLLOW, followUk, uk, position);
                    task.execute();
                } else if (resultCode == 2) {
                    // Code 2 only clears the flag and rebinds, so the button returns to its former
                    // state.
                    loadingStates.delete(position);
                    notifyDataSetChanged();
                }
            }
        }, uk);
    }

    /**
     * Mirrors follow but removes the follow; on code 1 the task records NO_RELATION for the row.
     */
    final void unfollow(final String followUk, final String uk, final int position) {
        loadingStates.put(position, true);
        PersonalPageServiceLauncher.removeFollow(context, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (context == null) {
                    // context 为空，直接返回
                    return;
                }
                if (resultCode == 1) {//取消关注成功
                    RelationChangeTask task = new RelationChangeTask(FollowListAdapter.this,
                            RelationTypeEnum.NO_RELATION, followUk, uk, position);
                    task.execute();
                } else if (resultCode == 2) {
                    loadingStates.delete(position);
                    notifyDataSetChanged();
                }
            }
        }, uk);
    }

    /**
     * Runs the same background update directly, without a service call or a loading flag.
     */
    final void executeRelationChange(final String followUk, final String uk, final RelationTypeEnum relationTypeEnum, final int position) {
        RelationChangeTask task = new RelationChangeTask(FollowListAdapter.this,
                relationTypeEnum, followUk, uk, position);
        task.execute();
    }
}
