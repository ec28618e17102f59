/*
 * Click listener that sends anonymous users to the fragment's login flow; otherwise it logs a
 * statistics event and opens PersonalPageActivity.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.ui.PersonalPageActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

class FeedListHomeClickListener implements View.OnClickListener {
    final FeedListFragment fragment;

    FeedListHomeClickListener(FeedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AccountUtils.getInstance().isAnonymous()) {
            fragment.login();
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_To_Home_Click");
            Intent intent = new Intent(fragment.getContext(), PersonalPageActivity.class);
            // The signed-in account's own personal-page uk goes into param_uk, so the opened page
            // is the user's own home.
            intent.putExtra("param_uk", AccountUtils.getInstance().getPersonalPageUk());
            fragment.startActivity(intent);
        }
    }
}
