/*
 * Dispatches the app's alarm broadcasts by action: the contact sync alarm starts a sync, the
 * statistics alarm triggers an upload, and any other action is ignored.
 */
package com.baidu.netdisk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.contactsync.ContactSDKManager;
import com.baidu.netdisk.statistics.StatisticsSendManager;

/**
 * The app's alarms: the timed contact sync (only for the account that armed it) and the daily
 * statistics upload.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.netdisk.action.PIM_SYNC".equals(action)) {
            String bduss = intent.getStringExtra("com.baidu.netdisk.extras_budss");
            // The alarm carries the account token it was armed with; an empty token, or one from
            // another account than the current one, skips the sync, so a stale alarm never syncs a
            // different user's contacts.
            if (!TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss())) {
                ContactSDKManager.getInstance().startSync(4);
            }
        } else if (StatisticsSendManager.ACTION_SEND.equals(action)) {
            StatisticsSendManager.send();
        }
    }
}
