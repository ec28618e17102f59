/*
 * Keeps one background thread running RefreshProcessor every 60 seconds while a sync runs. start()
 * raises the shared flag and publishes a new thread; the loop exits when finish() clears the flag
 * or a newer thread replaces it, checked once per cycle.
 */
package com.baidu.pimcontact.contact.business.worker;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.business.processor.IProcessor;
import com.baidu.pimcontact.contact.business.processor.RefreshProcessor;

public class RefreshManager {

	private final boolean EXCLUSION = true;
	private static volatile boolean mRefresh = true;
	private static volatile Thread mRefreshThread;
	private static Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// The thread identity check lets a later start() retire an older loop; a stop takes
			// effect only after the current sleep ends.
			while (mRefresh && Thread.currentThread() == mRefreshThread) {
				IProcessor refresh = new RefreshProcessor();

				try {
					refresh.handle();
					Thread.sleep(60 * 1000);
				} catch (Throwable e) {
					BaiduLogUtil.printException(e);
				}
			}
		}
	};

	public RefreshManager() {
	}

	public void finish() {
		mRefresh = !EXCLUSION;
	}

	public void start() {
		mRefresh = EXCLUSION;
		Thread thread = new Thread(mRefreshRunnable);
		mRefreshThread = thread;
		thread.start();
	}
}
