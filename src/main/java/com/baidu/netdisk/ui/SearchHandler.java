/*
 * Message handler for the search screen. It logs each message id and finishes the activity on
 * message 200 or 201; all other ids are ignored.
 */
package com.baidu.netdisk.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.Logger;

class SearchHandler extends Handler {
	final SearchActivity activity;
	
	SearchHandler(final SearchActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		Logger.i("SearchActivity", "msg id " + msg.what);
		switch (msg.what) {
		case 200:
		case 201:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
