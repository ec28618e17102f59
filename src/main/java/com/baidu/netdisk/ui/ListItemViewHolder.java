/*
 * Plain holder for one list row's views: three text views, an icon, an action button and the
 * checkable row layout. It has no behavior.
 */
package com.baidu.netdisk.ui;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.CheckableItemLayout;

class ListItemViewHolder {
    TextView titleView;
    TextView subtitleView;
    TextView detailView;
    ImageView iconView;
    ImageButton actionButton;
    CheckableItemLayout itemLayout;
}
