/*
 * Retry shows the loading text and asks the service again for the hot user types, passing 0 and 50
 * and delivering the result to the activity's receiver.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;

class HotUserRetryClickListener implements View.OnClickListener {

    final HotUserActivity activity;

    HotUserRetryClickListener(HotUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mTextViewLoading.setVisibility(View.VISIBLE);
        PersonalPageServiceLauncher.getHotUserType(activity.getApplicationContext(),
                activity.mReceiver, 0, 50);
    }
}
