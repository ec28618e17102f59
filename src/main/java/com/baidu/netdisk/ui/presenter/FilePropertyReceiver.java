/*
 * Broadcast receiver that handles only the ACTION_FILE_PROPERTY action. It copies title, download
 * link, path and size from the intent into the presenter's fields, then passes those same fields
 * to the presenter's view. Any other action is only logged.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.util.Logger;

class FilePropertyReceiver extends BroadcastReceiver {
	final VideoPlayDelayedPresenter presenter;
	
	FilePropertyReceiver(VideoPlayDelayedPresenter presenter){
		this.presenter = presenter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.d("VideoPlayDelayedPresenter", "action:" + action);
		if ("ACTION_FILE_PROPERTY".equals(action)) {
			presenter.title = intent.getStringExtra("KEY_FILE_PROPERTY_TITLE");
			presenter.dlink = intent.getStringExtra("KEY_FILE_PROPERTY_DLINK");
			presenter.path = intent.getStringExtra("KEY_FILE_PROPERTY_PATH");
			// Size falls back to 0 when the extra is absent.
			presenter.size = intent.getLongExtra("KEY_FILE_PROPERTY_SIZE",0);
			presenter.view.setFileProperty(presenter.title,presenter.dlink,presenter.path,
					presenter.size);
		}
		
	}
}
