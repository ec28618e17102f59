/*
 * Caches the icon box, icon, title text and delete button of one favorite cell;
 * FavoriteResourceAdapter fills it in newView and reads it back in bindView.
 */
package com.baidu.netdisk.ui.widget;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 资源站收藏的viewholder
 * 
 */
class FavoriteViewHolder {
    RelativeLayout iconBox;
    ImageView icon;
    TextView text;
    ImageView deleteButton;
    final FavoriteResourceAdapter adapter;

    FavoriteViewHolder(FavoriteResourceAdapter favoriteResourceAdapter) {
        adapter = favoriteResourceAdapter;
    }
}
