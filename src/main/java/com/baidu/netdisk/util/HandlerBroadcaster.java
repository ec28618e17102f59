/*
 * Fans one message out to every registered Android Handler, building a separate Message for each
 * handler and queueing it. Registration, removal and each broadcast all hold the same lock on the
 * shared static list, so they cannot interleave across threads.
 */
package com.baidu.netdisk.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class HandlerBroadcaster {

	private static final Object lock = new Object();
	/**
	 * Only non-null handlers are added, and duplicates are kept, so a handler registered twice
	 * gets each message twice.
	 */
	private static ArrayList<Handler> handlers = new ArrayList<Handler>();

	public static void broadcastMessage(int what, int arg1, int arg2) {
		synchronized (lock) {
			for (Handler handler : handlers) {
				if (handler != null) {
					Message message = handler.obtainMessage();
					message.what = what;
					message.arg1 = arg1;
					message.arg2 = arg2;
					message.sendToTarget();
				}
			}
		}
	}

	public static void broadcastMessageWithObject(int what, int arg1,
			int arg2, Object object) {
		synchronized (lock) {
			for (Handler handler : handlers) {
				if (handler != null) {
					Message message = handler.obtainMessage();
					message.what = what;
					message.arg1 = arg1;
					message.arg2 = arg2;
					message.obj = object;
					message.sendToTarget();
				}
			}
		}
	}

	/**
	 * Each message comes from Message.obtain and gets its target from sendMessage. The same object
	 * and bundle are passed to every message.
	 */
	public static void broadcastMessageWithBundle(int what, int arg1, int arg2, Object objcet,
            Bundle bundle) {
		if (handlers == null ||handlers.isEmpty()) {
            return;
		}
		
		synchronized (lock) {
			for (Handler handler : handlers) {
				Message message = Message.obtain();
				message.what = what;
				message.arg1 = arg1;
				message.arg2 = arg2;
				message.obj = objcet;
				message.setData(bundle);

				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Sends only the what code, with both args zero and no object or bundle.
	 */
	public static void broadcastMessage(int what) {
		broadcastMessageWithBundle(what, 0, 0, null, null);
	}
	
	public static void registerHandler(Handler handler) {
		if (handler != null) {
			synchronized (lock) {
				handlers.add(handler);
			}
		}
	}
	
	/**
	 * Removes a single occurrence, and unregistering a handler that was never added does nothing.
	 */
	public static void unregisterHandler(Handler handler) {
		synchronized (lock) {
			handlers.remove(handler);
		}
	}
}
