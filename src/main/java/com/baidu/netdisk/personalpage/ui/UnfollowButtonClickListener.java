/*
 * Captures one row's ids and position, so a tap on its button starts the spinner and sends an
 * unfollow request through the adapter, which clears the loading flag when the request ends.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

class UnfollowButtonClickListener implements View.OnClickListener {

    final FollowListAdapter adapter;

    final FollowViewHolder viewHolder;

    final String followUk;

    final String uk;

    final int position;

    UnfollowButtonClickListener(FollowListAdapter adapter, FollowViewHolder viewHolder, String followUk, String uk, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.followUk = followUk;
        this.uk = uk;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        viewHolder.actionButton.startLoad();
        adapter.unfollow(followUk, uk, position);
    }
}
