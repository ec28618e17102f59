/*
 * Result callback for one fan row's request to drop the relation. It stores the user key, feed id
 * and position at creation, then on delivery either calls the adapter's startFollowTask or clears
 * that row's loadingState entry directly.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.personalpage.network.model.RelationTypeEnum;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * Handles the result of a request for the fan at position. On success it starts the follow task
 * with NO_RELATION. On failure it clears that row's loading state and redraws the list.
 */
class FansListAdapter$RemoveFollowResultReceiver extends ResultReceiver {
	final FansListAdapter adapter;
	final String userKey;
	final String feedId;
	final int position;

	FansListAdapter$RemoveFollowResultReceiver(FansListAdapter adapter, Handler handler,
			String userKey, String feedId, int position) {
		super(handler);
		this.adapter = adapter;
		this.userKey = userKey;
		this.feedId = feedId;
		this.position = position;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		// With a null adapter context nothing happens, and the row's loadingState entry stays as
		// it is.
		if (adapter.context == null) {
			return;
		}
		if (resultCode == 1) {
			adapter.startFollowTask(userKey, feedId,
					RelationTypeEnum.NO_RELATION, position);
		} else {
			// Only an explicit true network flag shows the toast; other failures clear the row
			// silently.
			if (resultData
					.getBoolean("com.baidu.netdisk.personalpage.ERROR_NETWORK")) {
				ToastUtils.showAppToast(R.string.network_exception_message);
			}
			// Removing by position assumes the row has not moved since the request was made, or
			// another row's loading state would be cleared.
			adapter.loadingState.delete(position);
			adapter.notifyDataSetChanged();
		}
	}
}
