/*
 * Replaces the PIM sync status line with the formatted sync time, but only while it still shows
 * the success or failure tip. Any other text found when this runs is left alone.
 */
package com.baidu.netdisk.ui;

import com.baidu.xcloud.netdisk.R;

import java.util.Date;

class PimSyncTimeRunnable implements Runnable {
	
	private final PimSettingsActivity activity;
	
	private final Long time;
	
	PimSyncTimeRunnable(PimSettingsActivity activity, Long time) {
		this.activity = activity;
		this.time = time;
	}

	@Override
	public void run() {
		String stateTips = activity.mPimSyncStateTips.getText().toString();
		if (activity.getResources().getString(R.string.pim_sync_success_state_tips).equals(stateTips)
				|| activity.getResources().getString(R.string.pim_sync_fail_state_tips).equals(stateTips)) {
			activity.mPimSyncStateTips.setText(activity.mDateFormat.format(new Date(time)));
		}
	}

}
