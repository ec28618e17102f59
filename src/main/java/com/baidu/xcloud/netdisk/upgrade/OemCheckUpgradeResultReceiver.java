/*
 * Receives the result of an update check. When an update exists, it records success and shows an
 * update dialog on the current top activity.
 */
package com.baidu.xcloud.netdisk.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.netdisk.ui.MyNetdiskActivity;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

import java.lang.ref.WeakReference;

public class OemCheckUpgradeResultReceiver extends ResultReceiver {

	// 无升级
	private static final int SC_NO_UPDATE = 1;
	// 有升级
	private static final int SC_NEED_UPDATE = 0;


	private final WeakReference<Activity> activityRef;
	
	public OemCheckUpgradeResultReceiver(Activity activity) {
		// new Handler() binds to the Looper of the constructing thread, so this must be built on a
		// thread that has one, and results are delivered on that thread.
		super(new Handler());
		this.activityRef = new WeakReference<Activity>(activity);
	}
	
	@Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
		// Code 0 means an update is available and 1 means none; any other code is ignored.
		switch (resultCode) {
		case SC_NEED_UPDATE:
			NetDiskUtils.setUpdateSuccess(true);
			ClientUpdateInfo info = (ClientUpdateInfo) resultData
					.getSerializable("CLIENT_UPDATE_INFO");
			Logger.debug("TAG", "apk download url = " + info.mDownurl);
			// 如果升级是强制的，重置升级检查
			if (Integer.valueOf(info.mIsForceUpdate) == 1){
				NetDiskUtils.resetUpdateCheck();
			}
			showUpdateDialog(info);
			break;
		case SC_NO_UPDATE:
			NetDiskUtils.setUpdateSuccess(false);
			break;
		}
	}

	private void showUpdateDialog(ClientUpdateInfo info){
		Logger.info("MyNetdiskActivity", "startUpdateDialogAcivity"); 
		
		DownloadApkHelper helper = DownloadApkHelper.createDefaultHelper();
		// The dialog is shown on MyNetdiskActivity.getTopActivity(), not on the activity passed to
		// the constructor.
		helper.showClientUpdateDialog(MyNetdiskActivity.getTopActivity(), info, "百度云");
	}
}
