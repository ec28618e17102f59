/*
 * Holds the widgets of one fans-list row; FansListAdapter.newView fills it and bindView reads it
 * back from the view tag.
 */
package com.baidu.netdisk.personalpage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.ProgressButton;

class FansViewHolder {
    ImageView avatarView;
    TextView nameView;
    TextView introView;
    ProgressButton followButton;
}
