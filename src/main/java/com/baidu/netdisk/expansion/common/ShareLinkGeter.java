/*
 * Fetches a share link for one path by passing it as a one-element list to
 * FileSystemServiceHelper.shareFiles and reports the outcome to a ShareCallBack. A lazily created
 * singleton serves every request, and each request gets its own ResultReceiver, so concurrent
 * requests keep their own path and callback. Result code 1 delivers the link read from EXTRA_TEXT,
 * code 2 shows a failure toast and calls onFailed, and any other code produces no callback.
 */
package com.baidu.netdisk.expansion.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareLinkGeter {

	private static volatile ShareLinkGeter instance;

	public static interface ShareCallBack {
		public void onLinkReady(String path, String link);

		public void onFailed();
	}

	/**
	 * Double-checked locking: the volatile field makes the instance built inside the lock visible
	 * to threads that skip the lock.
	 */
	public static ShareLinkGeter getInstance() {
		if (instance == null) {
			synchronized (ShareLinkGeter.class) {
				if (instance == null) {
					instance = new ShareLinkGeter();
				}
			}
		}
		return instance;
	}

	private Map<String, String> linksByPath;

	private ShareLinkGeter() {
		linksByPath = new HashMap<String, String>();
	}

	public void requestShareLink(final String path,
			final ShareCallBack callback) {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		FileSystemServiceHelper.shareFiles(NetDiskApplication.appContext,
				new ResultReceiver(new Handler()) {
					@Override
					protected void onReceiveResult(int resultCode,
							Bundle resultData) {
						switch (resultCode) {
						case 1: {
							String link = resultData
									.getString(Intent.EXTRA_TEXT);
							Logger.d("ShareLinkGeter", "获取链接：path[" + path
									+ "];Link[" + link + "]");
							callback.onLinkReady(path, link);
						}
							break;
						case 2: {
							ToastUtils.showAppToast(R.string.copy_link_failed);
							callback.onFailed();
						}
							break;
						default:
							break;
						}
					}
				}, paths);
	}

}
