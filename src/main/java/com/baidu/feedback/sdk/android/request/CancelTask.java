/*
 * Runnable that runs the manager's cancel for one action on its own thread, and prints any
 * exception instead of passing it on.
 */
package com.baidu.feedback.sdk.android.request;

class CancelTask implements Runnable {
	final RequestManager manager;
	final String action;

	CancelTask(final RequestManager manager, final String action) {
		this.manager = manager;
		this.action = action;
	}

	public void run() {
		try {
			manager.cancel(action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
