/*
 * Retrying from the empty view shows the loading text and fetches the follow list from the server
 * again, with the flag set to true.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

class FollowListEmptyClickListener implements View.OnClickListener {

    final FollowListActivity activity;

    FollowListEmptyClickListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mTextViewLoading.setVisibility(View.VISIBLE);
        activity.getFollowListFromServer(true);
    }
}
