package com.baidu.pimcontact.contact.business.worker;

import com.baidu.pimcontact.IPimTaskListener;

/**
 * Lifecycle of one sync job; ContactSyncManager.start calls end() itself when the run finishes.
 */
interface IManager {
	/**
	 * start the task
	 * 
	 * @param listener the listener to job
	 */
	void start(IPimTaskListener listener);

	/**
	 * cancel the task
	 */
	void cancel();

	/**
	 * stop the running task
	 */
	void end();
}
