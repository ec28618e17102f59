/*
 * Confirm and cancel callbacks for a lock-password dialog. Confirming dismisses the dialog, then
 * disables the lock password for the given activity. Cancelling does nothing.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

final class LockDialogListener implements DialogCtrListener {
	final Dialog dialog;
	final Activity activity;

	LockDialogListener(final Dialog dialog, final Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		dialog.dismiss();
		VerifyCodedLockActivity.setLockpasswordDisabled(activity);
	}

	@Override
	public void onCancel() {
		
	}

}
