/*
 * Refreshes the activity's feed list fragment when the broadcast arrives; nothing happens while
 * the fragment is not set.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FeedListRefreshReceiver extends BroadcastReceiver {

    final FeedListActivity activity;

    FeedListRefreshReceiver(FeedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.mFeedListFragment != null) {
            activity.mFeedListFragment.refresh();
        }
    }
}
