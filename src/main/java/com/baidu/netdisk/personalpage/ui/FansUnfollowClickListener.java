/*
 * Click handler for a fans-list cancel button: it starts the button's spinner at once, then passes
 * the owner uk, target uk and row position to FansListAdapter.unfollow, which flags the row as
 * loading and starts the removal request.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

class FansUnfollowClickListener implements View.OnClickListener{
    final FansListAdapter adapter;
    final FansViewHolder holder;
    final String ownerUk;
    final String uk;
    final int position;

    FansUnfollowClickListener(FansListAdapter adapter, FansViewHolder holder, String ownerUk, String uk, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.ownerUk = ownerUk;
        this.uk = uk;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.followButton.startLoad();
        adapter.unfollow(ownerUk,uk,position);
    }
}
