/*
 * Plain field bag for one feed item's views. It holds the avatar, cover, text and layout
 * references, five FeedCardBase card slots, the album area, and the save/download/info action
 * views. It also holds one reference per file-card layout: single, multi, three, nine and list. It
 * has no behaviour; the code that fills it decides which fields are set.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FeedViewHolder {
    ImageView avatarView;
    ImageView coverView;
    TextView nameView;
    TextView dateView;
    TextView titleView;
    TextView sizeView;
    TextView countView;
    TextView statusView;
    TextView actionView;
    RelativeLayout footerLayout;
    FrameLayout contentLayout;
    FeedCardBase emptyCard;
    FeedCardBase albumCard;
    FeedCardBase userCard;
    FeedCardBase dynamicCard;
    FeedCardBase fileCard;
    TextView descriptionView;
    TextView feedTimeView;
    ImageView typeIconView;
    ImageView userIcon;
    ImageView feedHasMore;
    ImageView feedHasMorePadding;
    TextView userName;
    TextView feedDesc;
    TextView feedTime;
    RelativeLayout feedAlbumArea;
    TextView albumNumber;
    TextView albumName;
    TextView albumInfo;
    TextView feedOpSave;
    TextView feedOpDownload;
    TextView feedOpInfo;
    FrameLayout feedInfo;
    SingleFeedCard singleFeedCard;
    MultiFileCard multiFileCard;
    ThreeFileCard threeFileCard;
    NineFileCard nineFileCard;
    ListFileCard listFileCard;
}
