/*
 * Launches the share target picked in the share dialog. Each element of targets is a HashMap
 * holding an ActivityInfo under info and text under shareContent, and the tapped position selects
 * the element. A copy of the template intent receives that text and an explicit component, then
 * starts the activity.
 */
package com.baidu.netdisk.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.HashMap;
import java.util.List;

class ShareTargetClickListener implements AdapterView.OnItemClickListener {
	final ShareController controller;
	final List targets;
	final Intent shareIntent;
	final Context context;
	final Dialog dialog;

	ShareTargetClickListener(final ShareController controller, final List targets, final Intent shareIntent,
			final Context context, final Dialog dialog) {
		this.controller = controller;
		this.targets = targets;
		this.shareIntent = shareIntent;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap target = (HashMap) targets.get(position);
		ActivityInfo info = (ActivityInfo) target.get("info");
		String shareContent = (String) target.get("shareContent");

		// 构建分享对象
		Intent shareIntent2 = new Intent(shareIntent);
		// Filling a copy leaves the template intent untouched, so each tap sets only its own
		// EXTRA_TEXT.
		shareIntent2.putExtra(Intent.EXTRA_TEXT, shareContent);
		// NEW_TASK lets startActivity work when context is not an Activity.
		shareIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// An explicit component sends the intent straight to the chosen app's activity, with no
		// system chooser.
		shareIntent2.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
		try {
			context.startActivity(shareIntent2);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(NetDiskApplication.appContext, R.string.open_app_failed);
		} finally {
			// The dialog is dismissed whether the launch succeeds or throws
			// ActivityNotFoundException.
			dialog.dismiss();
		}
	}
}
