/*
 * Saves or clears an account's lock password off the main thread; params must be uid then
 * password, and an empty password clears it.
 */
package com.baidu.netdisk.account;

import android.os.AsyncTask;

class LockPasswordTask extends AsyncTask<String, Void, Void> {

    final AccountUtils accountUtils;

    LockPasswordTask(AccountUtils accountUtils) {
        this.accountUtils = accountUtils;
    }

    @Override
    protected Void doInBackground(String... params) {
        String uid = params[0];
        String password = params[1];

        new AccountDao().setLockPassword(uid, password);

        return null;
    }
}
