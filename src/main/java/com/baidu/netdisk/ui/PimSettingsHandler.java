/*
 * The constructor ignores the activity it is given, and handleMessage only defers to the base
 * Handler.
 */
package com.baidu.netdisk.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PimSettingsHandler extends Handler {
	
	public PimSettingsHandler(PimSettingsActivity activity) {
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
