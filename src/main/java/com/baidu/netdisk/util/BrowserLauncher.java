/*
 * Opens URLs, shares files and inspects installed apps through the package manager and activity
 * intents. openInBrowser walks a fixed, ordered table that maps browser packages to their launch
 * activities. It checks each package with isPackageInstalled and sends ACTION_VIEW to the first
 * one found; if none is installed, the system's own handler gets the URL. shareFileToApp asks
 * findShareActivity for a send-capable activity before building an explicit share intent. The
 * other helpers wrap the uninstall prompt and icon lookup.
 */
package com.baidu.netdisk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.baidu.netdisk.NetDiskApplication;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrowserLauncher {
	/**
	 * LinkedHashMap keeps insertion order, so the order of the puts below is the order in which
	 * browsers are tried, and the first installed one wins.
	 */
	private static Map<String, String> browserActivities = new LinkedHashMap<String, String>();

	static {
		browserActivities.put("com.baidu.browser.apps",
				"com.baidu.browser.framework.BdBrowserActivity");
		browserActivities.put("com.UCMobile", "com.UCMobile.main.UCMobile");
		browserActivities.put("com.uc.browser.hd",
				"com.ucweb.activity.MainActivity");
		browserActivities.put("com.opera.browser", "com.opera.Opera");
		browserActivities.put("com.opera.browser.beta", "com.opera.Opera");
		browserActivities.put("com.opera.mini.android",
				"com.opera.mini.android.Browser");
		browserActivities.put("com.oupeng.mini.android",
				"com.opera.mini.android.Browser");
		browserActivities.put("com.oupeng.mobile",
				"com.oupeng.mobile.OupengActivity");
		browserActivities.put("com.google.android.browser",
				"com.android.browser.BrowserActivity");
		browserActivities.put("com.android.browser",
				"com.android.browser.BrowserActivity");
		browserActivities.put("com.android.chrome",
				"com.google.android.apps.chrome.Main");
		browserActivities.put("com.dolphin.browser.cn",
				"mobi.mgeek.TunnyBrowser.BrowserActivity");
		browserActivities.put("org.mozilla.firefox",
				"org.mozilla.firefox.App");
		browserActivities.put(
				"com.estrongs.android.pop",
				"com.estrongs.android.pop.app.BrowserDownloaderActivity");
	}

	public static void openInBrowser(Context context, String url) {
		boolean done = false;

		for (String pkg : browserActivities.keySet()) {
			Logger.log("AppInfo", "检测浏览器 :" + pkg);
			// Installation is checked through the application context held by NetDiskApplication,
			// not through the context passed in.
			if (!isPackageInstalled(pkg))
				continue;
			Logger.log("AppInfo", "当前使用下载的浏览器 package[" + pkg + "]class :"
					+ browserActivities.get(pkg));
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// An explicit component skips the chooser, so the URL opens in that browser only.
			intent.setClassName(pkg, browserActivities.get(pkg));
			context.startActivity(intent);
			done = true;
			break;
		}

		// No listed browser is installed, so an implicit ACTION_VIEW lets the system pick a
		// handler; startActivity throws ActivityNotFoundException when no app can handle it.
		if (!done) {
			Logger.log("AppInfo", "没有找到符合的浏览器，抛给系统处理");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		}
	}

	public static boolean isPackageInstalled(String packagename) {
		PackageManager pm = NetDiskApplication.appContext.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// NameNotFoundException is swallowed above, so a package that is not installed yields
		// false.
		return packageInfo != null;
	}

	public static void uninstallPackage(Context context, String packagename) {
		Uri packageUri = Uri.parse("package:" + packagename);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		context.startActivity(uninstallIntent);
	}

	public static Drawable getAppIcon(Context context, String packagename) {
		Drawable drawable = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			drawable = packageManager.getApplicationIcon(packagename);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// null when the package is not installed.
		return drawable;
	}

	/**
	 * 查找能分享指定类型内容、且类名包含指定包名的Activity
	 */
	public static String findShareActivity(Context context, String fileType,
			String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(fileType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		// The list is sorted by display label, so when several activities match, the one whose
		// label sorts first is returned.
		Collections.sort(list,
				new ResolveInfo.DisplayNameComparator(packageManager));
		int count = list.size();
		for (int i = 0; i != count; ++i) {
			String name = list.get(i).activityInfo.name;
			// This is a substring test on the fully qualified activity class, e.g. packageName
			// "com.example.app" matches "com.example.app.ShareActivity".
			if (name != null && name.contains(packageName)) {
				return name;
			}
		}
		return null;
	}

	/**
	 * 调用第三方应用进行分享
	 */
	public static final void shareFileToApp(Context context, String fileType,
			String packageName, Uri fileUri) {
		String clsName = findShareActivity(context, fileType, packageName);
		// Without a matching activity nothing is started and the caller gets no signal; the
		// component pairs packageName with the class that was found.
		if (clsName != null && packageName != null) {
			ComponentName name = new ComponentName(packageName, clsName);
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setComponent(name);
			share.putExtra(Intent.EXTRA_STREAM, fileUri);
			share.setType(fileType);
			context.startActivity(share);
		}
	}
}
