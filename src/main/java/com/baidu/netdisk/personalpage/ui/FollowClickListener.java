/*
 * Click handler for a hot-user follow button: it starts the button's spinner at once, then passes
 * the category, uk and row position to HotUserAdapter.follow, which logs the click, flags the row
 * and starts the request.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

class FollowClickListener implements View.OnClickListener{
    final HotUserAdapter adapter;
    final HotUserViewHolder holder;
    final int userCategory;
    final String uk;
    final int position;

    FollowClickListener(HotUserAdapter adapter, HotUserViewHolder holder, int userCategory, String uk, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.userCategory = userCategory;
        this.uk = uk;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.followButton.startLoad();
        adapter.follow(userCategory, uk, position);
    }
}
