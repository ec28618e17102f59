/*
 * Calls AccountUtils.commitAccount on an AsyncTask background thread and hands no result back to
 * the UI thread.
 */
package com.baidu.netdisk.account;

import android.os.AsyncTask;

class AccountClearTask extends AsyncTask<Void, Void, Void> {

    final AccountUtils accountUtils;

    AccountClearTask(AccountUtils accountUtils) {
        this.accountUtils = accountUtils;
    }

    @Override
    protected Void doInBackground(Void... params) {
        accountUtils.commitAccount();
        return null;
    }
}
