/*
 * Forwards a normal tap on a favorites grid item to the fragment's onGridviewClick, passing the
 * tapped position and the adapter view after logging the position.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.util.Logger;

/**
 * 收藏资原站,条目正常点击事件处理类
 * 
 */
class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final FavoriteResourceFragment fragment;

    FavoriteItemClickListener(FavoriteResourceFragment favoriteResourceFragment) {
        fragment = favoriteResourceFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Logger.debug("ResourceFavoritesFragment", "onItemClick pos = " + pos);
        fragment.onGridviewClick(pos, adapterView);
    }
}
