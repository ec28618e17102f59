/*
 * Deletes the cached follow entries of the activity's current user on a background thread, through
 * a provider helper built for the signed-in account.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.AsyncTask;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FileSystemProviderHelper;

class FollowListClearTask extends AsyncTask<Void, Void, Void> {

    final FollowListActivity activity;

    FollowListClearTask(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The helper is scoped by the account's bduss value.
        final String userId = AccountUtils.getInstance().getBduss();
        FileSystemProviderHelper providerHelper = new FileSystemProviderHelper(userId);
        // 清空缓存
        providerHelper.deleteFollowInfos(activity.getApplicationContext(), activity.mCurrentUserInfo.uk);
        return null;
    }
}
