/*
 * Captures one row's ids and cursor position, so a tap on its button shows the loading state and
 * starts a follow request through the adapter.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

class FollowButtonClickListener implements View.OnClickListener {

    final FollowListAdapter adapter;

    final FollowViewHolder viewHolder;

    final String followUk;

    final String uk;

    final int position;

    FollowButtonClickListener(FollowListAdapter adapter, FollowViewHolder viewHolder, String followUk, String uk, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.followUk = followUk;
        this.uk = uk;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The spinner starts before the request, so the row shows progress at once.
        viewHolder.actionButton.startLoad();
        adapter.follow(followUk, uk, position);
    }
}
