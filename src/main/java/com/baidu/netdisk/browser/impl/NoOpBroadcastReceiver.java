/*
 * This receiver is registered by NetDiskSupportResponseEntity.start for the finish-task broadcast,
 * but onReceive ignores every intent, so the broadcast triggers no action.
 */
package com.baidu.netdisk.browser.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
     * Broadcast receiver that does nothing.
     */
    class NoOpBroadcastReceiver extends BroadcastReceiver {

        final NetDiskSupportResponseEntity entity;//外部类对象

        NoOpBroadcastReceiver(NetDiskSupportResponseEntity entity ) {
            super();
            this.entity = entity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
