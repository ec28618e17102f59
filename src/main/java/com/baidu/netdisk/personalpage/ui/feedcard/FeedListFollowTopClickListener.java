/*
 * Click listener for a FeedListFragment view: each click logs the
 * PersonalPage_Dynamic_Follow_Top_Click event, then opens HotUserActivity through the fragment,
 * building the intent from the fragment's context.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.personalpage.ui.HotUserActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

class FeedListFollowTopClickListener implements View.OnClickListener {
    final FeedListFragment fragment;

    FeedListFollowTopClickListener(FeedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_Follow_Top_Click");
        Intent intent = new Intent(fragment.getContext(), HotUserActivity.class);
        fragment.startActivity(intent);
    }
}
