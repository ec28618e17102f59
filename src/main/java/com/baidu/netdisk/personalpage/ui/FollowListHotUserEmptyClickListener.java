/*
 * Logs the empty-header statistics event, then opens HotUserActivity from the follow list; it
 * differs from the other hot user listener only in the event name it logs.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

class FollowListHotUserEmptyClickListener implements View.OnClickListener {

    final FollowListActivity activity;

    FollowListHotUserEmptyClickListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "PersonalPage_Followers_Null_Header_To_HotUser_Click");

        activity.navigate(HotUserActivity.class);
    }
}
