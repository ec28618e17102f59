/*
 * Logs a statistics event for the tap, then navigates from the follow list to HotUserActivity. Its
 * event name differs from the empty-header listener's, so the two entry points are counted apart.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

class FollowListHotUserClickListener implements View.OnClickListener {

    final FollowListActivity activity;

    FollowListHotUserClickListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "PersonalPage_Followers_To_HotUser_Click");
        activity.navigate(HotUserActivity.class);
    }
}
