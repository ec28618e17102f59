/*
 * Handles any button on the invalid-bduss dialog, ignoring which one was pressed, by forwarding
 * the captured activity and account uid to AccountUtils.onDialogDismissed.
 */
package com.baidu.netdisk.account;

import android.app.Activity;
import android.content.DialogInterface;

class InvalidBdussDialogClickListener implements DialogInterface.OnClickListener {

    final AccountUtils utils;
    final Activity activity;
    final String accountUid;

    InvalidBdussDialogClickListener(AccountUtils utils, Activity activity, String accountUid) {
        this.utils = utils;
        this.activity = activity;
        this.accountUid = accountUid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        utils.onDialogDismissed(activity, accountUid);
    }
}
