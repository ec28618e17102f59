/*
 * Receives device-admin and unlock broadcasts and turns them into messages on the work handler
 * held by SecurityApplicationContext, where the actual handling runs.
 */
package com.baidu.devicesecurity.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.SecurityApplicationContext;

public class DSDeviceAdminReceiver extends DeviceAdminReceiver {
	/**
	 * Fetched from DSApplication on the first broadcast and then kept for later deliveries to this
	 * receiver instance.
	 */
	private DSApplication mApplication;

	@Override
	public void onReceive(Context context, Intent intent) {
		DSLogger.d("DSDeviceAdminReceiver", "onReceive action:" + intent.getAction());
		if (mApplication == null) {
			mApplication = DSApplication.getInstance(context);
		}
		// A failed password posts message 3, and an unlocked screen or a successful password posts
		// 111. The checks are separate ifs, but any one action matches at most one of them.
		if ("android.app.action.ACTION_PASSWORD_FAILED".equals(intent.getAction())) {
			SecurityApplicationContext.getApplicationContextInstance().getWorkHandler().sendEmptyMessage(3);
		}
		if("android.intent.action.USER_PRESENT".equals(intent.getAction())||
				("android.app.action.ACTION_PASSWORD_SUCCEEDED".equals(intent.getAction()))){
			SecurityApplicationContext.getApplicationContextInstance().getWorkHandler().sendEmptyMessage(111);
			
		}

	}
}
