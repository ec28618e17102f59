/*
 * Completes an unfollow started from the personal page header, reaching the fragment through the
 * click listener's fragment field. Only the result code is read.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * Handles the unfollow reply. On success it sets style -1 directly without another query;
 * otherwise it shows a toast.
 */
class PersonalPageListFragment$PersonalPageHeaderClickListener$RemoveFollowResultReceiver extends ResultReceiver {
    final PersonalPageHeaderClickListener headerClickListener;

    PersonalPageListFragment$PersonalPageHeaderClickListener$RemoveFollowResultReceiver(PersonalPageHeaderClickListener headerClickListener, Handler handler) {
        super(handler);
        this.headerClickListener = headerClickListener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            // Setting -1 locally avoids another server request, unlike the follow path, which
            // calls getPersonalRelationShip.
            this.headerClickListener.fragment.mPeasonalHomeHeaderView.setRelationshipStyle(-1);
        } else {
            // On failure the header keeps whatever style it had.
            ToastUtils.showAppToast(R.string.personalpage_remove_follow_failed);
        }
    }
}
