/*
 * Drives the task-progress polling loop through two messages. Message 100 runs beginQuery while
 * holding the RestTaskProgressQueryPolling class lock. Message 101 carries an Intent whose string
 * list holds the downloading task ids. It either ends polling or asks the file-system service for
 * their progress, reporting to the polling object's query receiver.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Intent;
import android.os.Message;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.WeakHandler;
import com.baidu.netdisk.util.network.NetWorkStatus;

import java.util.ArrayList;

class PollingHandler extends WeakHandler<RestTaskProgressQueryPolling> {

	public PollingHandler(RestTaskProgressQueryPolling polling) {
		super(polling);
	}

	@Override
	protected void onReferencedMessage(RestTaskProgressQueryPolling poling, Message msg) {
		switch (msg.what) {
		case 100:
			synchronized (RestTaskProgressQueryPolling.class) {
				if (poling != null) {
					poling.beginQuery();
				}
			}
			break;
		case 101:
			Intent intent = (Intent) msg.obj;
			ArrayList<String> ids = intent.getStringArrayListExtra("query_uncomplete_task_list");
			Logger.d("PollingUtil", "onRestTasksProgressQuery ::ids " + ids);
			// With no ids or no network connection, mPolling is set to false and no request is
			// made.
			if (CollectionUtils.isEmpty(ids) || !NetWorkStatus.isConnected()) {
				Logger.d("PollingUtil", "no downloading task,or no network no need query");
				poling.mPolling = false;
				break;
			}
			//query server for tasks
			FileSystemServiceHelper.queryRestTasksProgress(NetDiskApplication.getAppContext(), poling.mQueryReceiver, ids);
			break;
		}
	}
}
