/*
 * Cross-process mutex built on an Android abstract-namespace server socket: lock() binds the name,
 * which fails while any process holds it, and unlock() closes the socket to free the name again.
 */
package com.baidu.pimcontact.contact.business.socketlock;

import android.net.LocalServerSocket;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import java.io.IOException;

public class LocalSocketLock {

	private LocalServerSocket mLock;
	private String mName;

	/**
	 * Rejects a null or empty name up front, so lock() always has a name to bind.
	 */
	public LocalSocketLock(String name) {
		this.mName = name;
		if (null == this.mName || "".equals(this.mName)) {
			throw new IllegalArgumentException("name can't be null or empty");
		}
	}

	public boolean lock() {
		boolean bl = false;
		try {
			mLock = new LocalServerSocket(mName);
			bl = true;
		} catch (Exception e) {
			BaiduLogUtil.printException(e);
		}
		return bl;
	}

	public boolean unlock() {
		boolean bl = false;
		try {
			if (null != mLock) {
				mLock.close();
				mLock = null;
				bl = true;
			}
		} catch (IOException e) {
			BaiduLogUtil.printException(e);
		}
		return bl;
	}
}
