/*
 * Dispatches messages to the settings activity through a weak reference, so a queued message
 * neither keeps the activity alive nor reaches it once collected. Messages 200 and 201 finish it,
 * and 5001 refreshes the coded-lock item. Message 5007 shows the feedback message when arg1 is
 * above zero, the count CacheSizeTask broadcasts.
 */
package com.baidu.netdisk.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

class SettingsHandler extends Handler {

	private WeakReference<SettingsActivity> activityRef = null;
	
	public SettingsHandler(final SettingsActivity activity) {
		activityRef = new WeakReference<SettingsActivity>(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		SettingsActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}

		Logger.i("Settings", "msg id "+ msg.what);

		switch (msg.what) {
		case 200:
		case 201:
			activity.finish();
			break;
		case 5001:
			activity.freshCodedLockItem();
			break;
		case 5007:
			activity.changeFeedBackMessage(msg.arg1 > 0);
			break;
		default:
			break;
		}
	}
}
