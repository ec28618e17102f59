/*
 * Holds the widgets of one hot-user row and the fragment it belongs to; HotUserAdapter.newView
 * fills it, and bindView reads it from the view tag.
 */
package com.baidu.netdisk.personalpage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.ProgressButton;

class HotUserViewHolder {

    ImageView avatarView;
    TextView nameView;
    TextView introView;
    ProgressButton followButton;
    final HotUserFragment fragment;

    HotUserViewHolder(HotUserFragment fragment) {
        this.fragment = fragment;
    }
}
