/*
 * Completes a follow started from the personal page header, reaching the fragment through the
 * click listener's fragment field. Only the result code matters, and the reply bundle is never
 * read.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * Handles the follow reply. On code 1 it broadcasts ACTION_ADD_FOLLOW locally and asks for the
 * relationship again, so the header reflects the server. Otherwise it shows a failure toast.
 */
class PersonalPageListFragment$PersonalPageHeaderClickListener$AddFollowResultReceiver extends ResultReceiver {
    final PersonalPageHeaderClickListener headerClickListener;

    PersonalPageListFragment$PersonalPageHeaderClickListener$AddFollowResultReceiver(PersonalPageHeaderClickListener headerClickListener, Handler handler) {
        super(handler);
        this.headerClickListener = headerClickListener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            // LocalBroadcastManager delivers the intent only inside this app's process, to
            // receivers registered with it for that action. The intent carries no extras.
            LocalBroadcastManager.getInstance(this.headerClickListener.fragment.getContext())
                    .sendBroadcast(new Intent("com.baidu.netdisk.ACTION_ADD_FOLLOW"));
            this.headerClickListener.fragment.getPersonalRelationShip();
        } else {
            // Nothing is retried, and the header keeps its former style.
            ToastUtils.showAppToast(R.string.personalpage_add_follow_failed);
        }
    }
}
