/*
 * Writes one account's lock-password flag through AccountDao.setLockPasswordEnabled on the
 * AsyncTask background thread.
 */
package com.baidu.netdisk.account;

import android.os.AsyncTask;

class LockPasswordEnabledTask extends AsyncTask<Object, Void, Void> {
    final AccountUtils accountUtils;

    LockPasswordEnabledTask(AccountUtils accountUtils) {
        this.accountUtils = accountUtils;
    }

    @Override
    protected Void doInBackground(Object... params) {
        AccountDao accountDao = new AccountDao();

        // Expects params[0] a String uid and params[1] a Boolean; a null Boolean fails on
        // unboxing.
        String uid = (String) params[0];
        boolean isEnabled = (Boolean) params[1];
        accountDao.setLockPasswordEnabled(uid, isEnabled);
        return null;
    }
}
