/*
 * Handles a cancel of the invalid-bduss dialog by logging it and forwarding the captured activity
 * and account uid to AccountUtils.onDialogDismissed, the same call a button click makes, so cancel
 * and click end the same way.
 */
package com.baidu.netdisk.account;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.netdisk.util.Logger;

class InvalidBdussDialogCancelListener implements DialogInterface.OnCancelListener {

    final AccountUtils utils;
    final Activity activity;
    final String accountUid;

    InvalidBdussDialogCancelListener(AccountUtils utils, Activity activity, String accountUid) {
        this.utils = utils;
        this.activity = activity;
        this.accountUid = accountUid;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.log("AccountUtils", "oncancel handlebdussinvalid");
        utils.onDialogDismissed(activity, accountUid);
    }
}
