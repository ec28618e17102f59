/*
 * Dismiss listener tied to a ShareController. Its onDismiss is empty, so dismissing the share
 * dialog triggers nothing here.
 */
package com.baidu.netdisk.ui;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener {
	final ShareController controller;
	
	ShareDismissListener(final ShareController controller) {
		this.controller = controller;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
