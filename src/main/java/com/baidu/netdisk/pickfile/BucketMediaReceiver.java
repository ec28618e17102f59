/*
 * Passes each broadcast it receives, unchanged, to the BucketExploreActivity given at
 * construction, which decides how to handle it.
 */
package com.baidu.netdisk.pickfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BucketMediaReceiver extends BroadcastReceiver {
    final BucketExploreActivity activity;

    BucketMediaReceiver(final BucketExploreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        activity.onReceiveMediaBroadcast(i);
    }
}
