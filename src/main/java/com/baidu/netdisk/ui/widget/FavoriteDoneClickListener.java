/*
 * Handles the done button of the favourites fragment: an adapter in mode 2 is set to mode 1 and
 * logged, and the bottom box is hidden in either case.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

import com.baidu.netdisk.util.Logger;

class FavoriteDoneClickListener implements View.OnClickListener {
    final FavoriteResourceFragment fragment;

    FavoriteDoneClickListener(final FavoriteResourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // 强制离开多选状态
        if (fragment.mAdapter.getMode() == 2) {
            fragment.mAdapter.setMode(1);
            Logger.debug("ResourceFavoritesFragment", "onClick mDoneBtn");
        }
        fragment.hideBottomBox();
    }
}
