/*
 * Runs on the PimEnd thread from scheduleEndHandler and, on message 1, ends the run in PimState
 * with the success flag fixed at construction.
 */
package com.baidu.netdisk.contactsync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PimEndHandler extends Handler {
	final ContactSDKManager manager;
	final boolean success;
	PimEndHandler(ContactSDKManager manager, Looper looper, boolean success) {
		super(looper);
		this.manager = manager;
		this.success = success;
	}

	@Override
	public void handleMessage(Message msg) {
	        if (msg.what == 1) {
	            PimState.getInstance().markEnded(success);
	        }
	}

}
