/*
 * Receives a broadcast and asks the settings activity to reload the remaining net disk space. The
 * intent's contents are ignored, and a null activity makes the receiver do nothing.
 */
package com.baidu.netdisk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 获取网盘剩余空间容量
 * 
 *
 */
class NetDiskSizeReceiver extends BroadcastReceiver {

    private SettingsActivity activity;

    public NetDiskSizeReceiver(final SettingsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity != null) {
            activity.getNetDiskSize();
        }
    }
}
