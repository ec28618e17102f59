/*
 * Runs on its own thread and starts the client sync with the manager's shared listener; if the
 * client was cleared before the thread ran, nothing happens.
 */
package com.baidu.netdisk.contactsync;

import com.baidu.netdisk.util.Logger;

class SyncRunnable implements Runnable {
	final ContactSDKManager manager;
	SyncRunnable(ContactSDKManager manager) {

		this.manager = manager;
	}

	@Override
	public void run() {
	        if (manager.client != null) {           
	            Logger.debug("ContactSDKManager", "contact sync  type is " + manager.syncType);
	            manager.client.startContactSync(this.manager.listener);
	        }	
	}
	
}
