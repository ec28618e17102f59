/*
 * Any click on the attached view makes the favourites fragment navigate to ResourceListActivity;
 * the clicked view itself is not used.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

import com.baidu.netdisk.ui.ResourceListActivity;

class FavoriteNavigateClickListener implements View.OnClickListener {
    final FavoriteResourceFragment fragment;

    FavoriteNavigateClickListener(final FavoriteResourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.navigate(ResourceListActivity.class);
    }
}
