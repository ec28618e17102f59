/*
 * Deferred call to the settings activity's setup, held through a weak reference. It skips setup
 * when the activity has been collected or is being destroyed.
 */
package com.baidu.netdisk.ui;

import java.lang.ref.WeakReference;

class SettingsSetupRunnable implements Runnable {
	private WeakReference<SettingsActivity> activityRef = null;

	public SettingsSetupRunnable(final SettingsActivity activity) {
		activityRef = new WeakReference<SettingsActivity>(activity);
	}

	@Override
	public void run() {
		SettingsActivity activity = activityRef.get();
		if (activity == null || activity.isDestroying()) {
			return;
		}
		activity.setup();
	}
}
