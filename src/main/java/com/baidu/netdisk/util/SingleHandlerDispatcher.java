/*
 * Holds at most one Handler and sends messages to it, silently dropping them while none is set.
 * The lock keeps setting, clearing and sending in order across threads.
 */
package com.baidu.netdisk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class SingleHandlerDispatcher {
	private static final Object lock = new Object();
	private static Handler handler = null;

	public static void setHandler(Handler h) {
		synchronized (lock) {
			handler = h;
		}
	}

	/**
	 * Clears only if the given handler is still the current one, so an old owner cannot remove a
	 * newer replacement.
	 */
	public static void clearHandler(Handler h) {
		synchronized (lock) {
			if (handler == h)
				handler = null;
		}
	}

	public static void sendMessage(int what, int arg1, int arg2) {
		synchronized (lock) {
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = what;
				message.arg1 = arg1;
				message.arg2 = arg2;
				message.sendToTarget();
			}
		}
	}
	public static void sendMessageWithContext(int what, int arg1, int arg2, Context context) {
		synchronized (lock) {
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = what;
				message.arg1 = arg1;
				message.arg2 = arg2;
				message.obj = context;
				message.sendToTarget();
			}
		}
	}

}
