/*
 * Background task that deletes the locally stored share feeds for the fragment's uk. It uses a
 * FileSystemProviderHelper created for the current account's bduss, returns nothing, and defines
 * no step after completion.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FileSystemProviderHelper;

class PersonalPageRefreshTask extends AsyncTask<Void, Void, Void> {
    final PersonalPageListFragment fragment;

    PersonalPageRefreshTask(PersonalPageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final Context cxt = NetDiskApplication.getAppContext();
        FileSystemProviderHelper fspHelper =
                new FileSystemProviderHelper(AccountUtils.getInstance().getBduss());
        // mUk is read on the background thread when the task runs, not when the task is created.
        fspHelper.deleteShareFeeds(cxt, fragment.mUk);
        return null;
    }
}
