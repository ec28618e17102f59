/*
 * Runnable that asks DownloadApkHelper to clean old plugins, using the presenter view's context at
 * run time.
 */
package com.baidu.netdisk.ui.presenter;

import com.baidu.netdisk.util.DownloadApkHelper;

class WarmUpRunnable implements Runnable {
	final VideoPlayDelayedPresenter presenter;
	
	WarmUpRunnable(VideoPlayDelayedPresenter presenter){
		this.presenter = presenter;
	}

	@Override
	public void run() {
		DownloadApkHelper.getInstance().cleanOldPlugin(presenter.view.getContext());
	}
}
