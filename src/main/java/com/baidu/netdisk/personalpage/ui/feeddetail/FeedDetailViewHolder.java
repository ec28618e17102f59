/*
 * Per-row holder for the feed-detail list: its fields cache one row's avatar, user, count, text,
 * follow-control and file-info views so they need not be looked up again, alongside its adapter.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.personalpage.ui.widget.NetdiskFollowView;

class FeedDetailViewHolder {

    ImageView avatar;

    TextView userName;

    TextView createTime;

    TextView likeCount;

    TextView commentCount;

    TextView title;

    TextView subtitle;

    TextView description;

    NetdiskFollowView followView;

    ImageView iconView;

    TextView nameView;

    TextView sizeView;

    TextView timeView;

    TextView infoView;

    TextView summaryView;

    TextView conserveView;

    TextView downloadView;

    final FeedDetailAdapter adapter;

    FeedDetailViewHolder(FeedDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
