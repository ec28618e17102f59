/*
 * Receives the PIM client's callbacks, updates PimState, statistics and error bookkeeping through
 * ContactSDKManager, then forwards the same callback to each entry in manager.listeners while
 * holding manager.lock. One instance serves all syncs, so hasError carries from onError to the
 * following onEnd and is reset there.
 */
package com.baidu.netdisk.contactsync;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.PimProgressBean;
import com.baidu.pimcontact.contact.business.worker.SyncResults;

class SyncListener implements IPimTaskListener {
	final ContactSDKManager manager;
	/**
	 * Set by any error except 60003 during the current sync; decides the success count and the
	 * flag given to the end handler.
	 */
	boolean hasError;
	
	SyncListener(ContactSDKManager manager) {
			this.manager = manager;
			this.hasError = false;
	}

	@Override
	public void onStart() {
		PimState.getInstance().markStarted();
		synchronized (manager.lock) {
			if (manager.listeners != null && manager.listeners.size() > 0) {
				int count = manager.listeners.size();
				for (int i = 0; i < count; i++) {
					manager.listeners.get(i).onStart();
				}
			}
		}
		Logger.debug("ContactSDKManager", "pim contact sync onStart");
	}

	@Override
	public void onProgress(PimProgressBean bean) {
		Logger.debug("ContactSDKManager", "pim contact sync onProgress " + bean.getProgress());
		synchronized (manager.lock) {
			if (manager.listeners != null && manager.listeners.size() > 0) {
				int count = manager.listeners.size();
				for (int i = 0; i < count; i++) {
					manager.listeners.get(i).onProgress(bean);
				}
			}
		}
	}

	@Override
	public void onError(int code, String message) {
		Logger.debug("ContactSDKManager", "pim contact sync onError " + message + " errorCode is " + code);
		// Code 60003 does not count as a failure; instead, with config_address on, the retry alarm
		// is pushed 6 hours out.
		if(code != 60003){
			hasError = true;
		}else{
			if(SafeConfigFacade.getBooleanOrDefault("config_address", false)){
				ContactSDKManager.getInstance().scheduleAlarm();
			}
		}
		// Every code, 60003 included, still goes to handleErrorCode.
		manager.handleErrorCode(code);
		synchronized (manager.lock) {
			if (manager.listeners != null && manager.listeners.size() > 0) {
				int count = manager.listeners.size();
				for (int i = 0; i < count; i++) {
					manager.listeners.get(i).onError(code, message);
				}
			}
		}
	}
	@Override
	public void onEnd(SyncResults results) {
		Logger.debug("ContactSDKManager", "pim contact sync onEnd is error? " + hasError);
		
		if (hasError == false) {
			NetdiskStatisticsLog.increaseCount("pim_success_all");
		}
		
	    manager.logSyncResults(results);
	    
		if(results.active){
			Logger.debug("ContactSDKManager", " pim active report!!!");
		    DailyActiveUtils.activeBackgroundPim(1);
		}
		
		// PimState stays running for 12000 ms after this, so startSync rejects new syncs until the
		// end handler fires; hasError is then cleared so the next sync starts clean.
		manager.scheduleEndHandler(hasError ? false	: true, 12000L);
		hasError = false;
		
		// Re-registers the observer that startClientSync unregistered.
		if(SafeConfigFacade.getBooleanOrDefault("config_address", false)){
			NetdiskService.sendRegisterPimObserver(NetDiskApplication.getAppContext());
		}

		synchronized (manager.lock) {
	            if (manager.listeners != null && manager.listeners.size() > 0) {
	                int count = manager.listeners.size();
	                for (int i = 0; i < count; i++) {
	                	manager.listeners.get(i).onEnd(results);
	                }
	            }
		}
	}

	@Override
	public void onCancel(String message) {
		// Cancel notifies PimState but leaves its running flag untouched.
		PimState.getInstance().cancelSync();
		synchronized (manager.lock) {
			if (manager.listeners != null && manager.listeners.size() > 0) {
				int count = manager.listeners.size();
				for (int i = 0; i < count; i++) {
					manager.listeners.get(i).onCancel(message);
				}
			}
		}

		Logger.debug("ContactSDKManager", "onCancel " + message);
	}
	
}
