/*
 * Receives the outcome of a delete request started by FeedImagePagerActivity and updates that
 * activity. On success it drops the shown image and broadcasts a message; on failure it shows a
 * toast.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * 删除文件的回调
 */
class DeleteFileResultReceiver extends ResultReceiver {
	/**
	 * Activity that is updated after the delete. Its changeDelView runs on success, and it is the
	 * context for the failure toast.
	 */
	final FeedImagePagerActivity activity;
	/**
	 * 创建新的ResultReceiver
	 * 
	 * @param handler
	 *            接收回调的Handler
	 */
	DeleteFileResultReceiver(final FeedImagePagerActivity pagerActivity,final Handler handler) {
		super(handler);
		activity=pagerActivity;
	}

	/**
	 * Runs on the Handler passed to the constructor. Code 1 removes the current page and
	 * broadcasts message 1090 with no bundle. Code 2 only shows a toast, and any other code is
	 * ignored.
	 */
	@Override
	protected void onReceiveResult(final int resultCode, final Bundle resultData) {
		Logger.debug("FeedImagePagerActivity", "DelFile::onReceiveResult:::resultData:"
				+ resultData + ":resultCode:" + resultCode);

		super.onReceiveResult(resultCode, resultData);
		switch (resultCode) {
		case 1: {// 删除成功
			// 更新FeedImagePagerActivity显示的item
			activity.changeDelView();
			// 广播自己的反馈消息
			HandlerBroadcaster.broadcastMessageWithBundle(
					1090,
					0, 0, null, null);
		}
			break;
		case 2:// 删除失败
			ToastUtils.showToast(activity,
					R.string.file_delete_failed);
			break;
		default:
			break;
		}
	}
}
