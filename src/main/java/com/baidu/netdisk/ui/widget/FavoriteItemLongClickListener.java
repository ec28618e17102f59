/*
 * Turns a long press on a favorites grid item into a switch of the fragment's adapter from normal
 * mode 1 to edit mode 2. When the fragment has a bottom box, that box also slides in.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.baidu.netdisk.ui.ResourceLauncherActivity;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

/**
 * 收藏资源站,长按事件处理类
 * 
 */
class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FavoriteResourceFragment fragment;

    FavoriteItemLongClickListener(FavoriteResourceFragment favoriteResourceFragment) {
        fragment = favoriteResourceFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Position 0 is the add-site cell in FavoriteResourceAdapter, so it never starts edit mode
        // and the press is left unconsumed.
        if(pos == 0) {
            return false;
        }
        // Only mode 1 switches; a long press while already in mode 2 is still consumed but changes
        // nothing.
        if(fragment.mAdapter.getMode() == 1) {
            fragment.mAdapter.setMode(2);
            Logger.debug("ResourceFavoritesFragment", "onItemLongClick pos = " + pos);
            // The parent activity must be a ResourceLauncherActivity; its tags are hidden before
            // the bottom bar becomes visible and animates in.
            if(fragment.mBottonBoxView != null) {
                ((ResourceLauncherActivity)fragment.getActivity()).hideParentTags();
                Animation anim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.bottom_bar_show);
                fragment.mBottonBoxView.setVisibility(View.VISIBLE);
                fragment.mBottonBoxView.startAnimation(anim);
            }
        }
        return true;
    }
}
