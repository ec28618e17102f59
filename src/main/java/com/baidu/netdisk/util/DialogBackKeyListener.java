/*
 * Back-key handler for CreateFolderHelper's error dialog.
 */
package com.baidu.netdisk.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
	final CreateFolderHelper helper;
	DialogBackKeyListener(CreateFolderHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			dialog.dismiss();
		}
		// Returning false leaves the event unconsumed, so the dialog's default back handling still
		// runs after the dismiss.
		return false;
	}

}
