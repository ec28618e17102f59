/*
 * Asks the personal-page service, every two minutes while a user is logged in, how many new feed
 * updates exist. It uses the shared instance's Handler to time the polls. onResume runs an
 * immediate check and posts a PollingTask two minutes later. That task re-runs checkPolling and
 * reposts itself, and onPause cancels it. lastPollTime and forceRefresh carry the poll timing and
 * the one-shot force flag across these calls.
 */
package com.baidu.netdisk.personalpage;

import android.os.Handler;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;

public class PollingMachine {

	private final Runnable pollingRunnable = new PollingTask(this); 
	private long lastPollTime; 
	private boolean forceRefresh;
	private long lastPauseTime;
	public static final PollingMachine instance = new PollingMachine(new Handler());
	Handler handler;
	
	private PollingMachine(Handler handler) {
		this.handler = handler;
		lastPollTime = 0; 
		forceRefresh = true;
		Logger.debug("PollingMachine", "轮询机器启动");
	}
	
	public void onResume() {
		Logger.debug("PollingMachine", "onResume()");
		long now = System.currentTimeMillis();
		// A pause longer than one second counts as coming back from the background, so the next
		// poll is forced.
		if((now - lastPauseTime) > 1000) {
			forceRefresh = true;
			Logger.debug("PollingMachine", "后台切到前台，准备强制刷新");
		}
		
		checkPolling();
		// Removing before posting keeps at most one countdown pending when onResume repeats.
		handler.removeCallbacks(pollingRunnable);
		Logger.debug("PollingMachine", "取消轮询倒计时");
		
		if(AccountUtils.getInstance().isLoggedIn()) {
			
			handler.postDelayed(pollingRunnable, 2 * 60 * 1000);
			Logger.debug("PollingMachine", "开始轮询倒计时");
		}
	}
	
	public void onPause() {
		Logger.debug("PollingMachine", "onPauses()");
		Logger.debug("PollingMachine", "取消轮询倒计时");
		lastPauseTime = System.currentTimeMillis();
		handler.removeCallbacks(pollingRunnable);
	}
	
	final void checkPolling() {
		Logger.debug("PollingMachine", "检测轮询");
		if(!AccountUtils.getInstance().isLoggedIn()) { //如果用户没登录
			// Anonymous users keep any pending countdown, while fully logged-out users lose it.
			if(!AccountUtils.getInstance().isAnonymous()) {
				handler.removeCallbacks(pollingRunnable);
				Logger.debug("PollingMachine", "未登录取消轮询");
			}
			return;
		} else if(!NetWorkStatus.isConnected()) {
			// A negative time makes the next connected check see a huge interval, e.g. -1000 gives
			// now + 1000, so it polls at once.
			lastPollTime = -1 * System.currentTimeMillis();
			Logger.debug("PollingMachine", "无网络取消轮询");
			return;
		} else if(lastPollTime == 0) { //初始化轮询时间
			lastPollTime = System.currentTimeMillis();
			Logger.debug("PollingMachine", "初始化轮询时间");
		} 
		long interval = System.currentTimeMillis() - lastPollTime;
		Logger.debug("PollingMachine", "距离上次轮询时间间隔:" + interval);
		int refreshCount = SafeConfigFacade.getIntOrDefault("REFRESH_COUNT", 0);
		Logger.debug("PollingMachine", "轮询累计更新数量:" + refreshCount);
		// Polls only after more than 120000 ms and while fewer than 25 updates have been counted.
		if(interval > 2* 60 * 1000 && refreshCount < 25) {
			long timeStamp = SafeConfigFacade.getLongOrDefault("latest_dynamic_feed_time", 0L);
			// Zero means no feed fetch has stored a timestamp yet.
			if(timeStamp == 0) {
				Logger.debug("PollingMachine", "还未完成一次拉取，取消本地轮询");
				return;
			}
			Logger.debug("PollingMachine", "开始轮询:" + timeStamp + (forceRefresh ? ",使用强制更新" : ""));
			PersonalPageServiceLauncher.getRefreshCount(NetDiskApplication.getAppContext(), null, timeStamp, forceRefresh);
			lastPollTime = System.currentTimeMillis();
			forceRefresh = false;
		} else {
			Logger.debug("PollingMachine", "间隔时间过短或超出最大累计更新数，取消本次轮询");
		}
		
	}
}
