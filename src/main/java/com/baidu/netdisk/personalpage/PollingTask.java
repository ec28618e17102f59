/*
 * Runs a poll check for PollingMachine and, while logged in, reposts itself two minutes later, so
 * polling repeats until logout or onPause removes it.
 */
package com.baidu.netdisk.personalpage;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.Logger;

class PollingTask implements Runnable {
		final PollingMachine pollingMachine;
		
		PollingTask(PollingMachine pollingMachine) {
			this.pollingMachine = pollingMachine;
		}

		@Override
		public void run() {
			Logger.debug("PollingMachine", ">倒计时结束，开始轮询");
			pollingMachine.checkPolling();
			if(AccountUtils.getInstance().isLoggedIn()) {
				pollingMachine.handler.postDelayed(this, 2 * 60 * 1000);
			}
		}
		
}
