/*
 * Counts pending feedback reports on a background thread. On the UI thread, it broadcasts the
 * count as message 5007 with the count in arg1, which is the id SettingsHandler turns into a
 * feedback indicator.
 */
package com.baidu.netdisk.ui;

import android.os.AsyncTask;

import com.baidu.netdisk.feedback.FeedbackInfoProvider;
import com.baidu.netdisk.util.HandlerBroadcaster;

class CacheSizeTask extends AsyncTask {
	@Override
	protected Object doInBackground(Object[] params) {
		return countCache((Void[]) params);
	}

	protected Integer countCache(Void... params) {
		return new FeedbackInfoProvider().getReportCount();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyCacheSize((Integer) result);
	}
	
	protected void notifyCacheSize(Integer cacheSize) {
		HandlerBroadcaster.broadcastMessageWithBundle(5007, cacheSize.intValue(), 0, null,
				null);
	}
}
