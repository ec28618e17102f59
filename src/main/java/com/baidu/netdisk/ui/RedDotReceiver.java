/*
 * Listens for the polling update broadcast and shows the feed tab indicator on the main activity's
 * pager adapter.
 */
package com.baidu.netdisk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.util.Logger;

class RedDotReceiver extends BroadcastReceiver {
    final MainActivity activity;

    RedDotReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("MainActivity", "收到轮询更新通知，显示小红点");
        activity.mPagerAdapter.showFeedTab();
    }
}
