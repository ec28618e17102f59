/*
 * Caches the views of one follow row; it is stored as the item view's tag.
 */
package com.baidu.netdisk.personalpage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.ProgressButton;

class FollowViewHolder {

    ImageView avatarView;

    TextView nameView;

    TextView introView;

    ProgressButton actionButton;
}
