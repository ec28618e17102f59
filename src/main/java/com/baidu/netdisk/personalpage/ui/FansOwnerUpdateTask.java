/*
 * Background task that deletes the fans stored locally for the activity's current user, keyed by
 * mCurrentUserInfo.uk, through a FileSystemProviderHelper built with the account's BDUSS.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.AsyncTask;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FileSystemProviderHelper;

class FansOwnerUpdateTask extends AsyncTask<Void,Void,Void> {

    final FansListActivity activity;

    FansOwnerUpdateTask(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return updateOwnerInfo(voids);
    }
    protected Void updateOwnerInfo(Void... voids) {
        String bduss = AccountUtils.getInstance().getBduss();
        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
        // This runs on the AsyncTask worker thread, so the provider delete does not block the UI.
        // It uses the application context rather than the activity.
        helper.deleteFans(activity.getApplicationContext(), activity.mCurrentUserInfo.uk);
        return null;
    }
}
