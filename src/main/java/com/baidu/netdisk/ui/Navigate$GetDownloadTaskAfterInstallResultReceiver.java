/*
 * Takes the result of the config request that Navigate starts after an app update and continues
 * the launch from there. Results arrive on a Handler created in the constructor, so they run on
 * the thread that built the receiver. The activity is held weakly, so a late result neither keeps
 * it alive nor acts on one that is gone or finishing.
 */
package com.baidu.netdisk.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.wap.launch.WapLauncher;
import com.baidu.xcloud.netdisk.R;
import com.baidu.xcloud.netdisk.dialog.FlowDialogHelper;

import java.lang.ref.WeakReference;

/***
 * 检查是否有在后台继续的下载任务
 */
class Navigate$GetDownloadTaskAfterInstallResultReceiver extends
		ResultReceiver {
	private WeakReference<Navigate> navigateRef;

	public Navigate$GetDownloadTaskAfterInstallResultReceiver(Navigate navigate) {
		super(new Handler());
		navigateRef = new WeakReference<Navigate>(navigate);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		Navigate act = navigateRef.get();
		if (act == null || act.isFinishing()) {
			return;
		}
		Logger.log("Navigate", "trace 查询SDK卡下载任务结束");
		WapLauncher.getInstance().saveVersionAsync();
		// For a WAP launch only the flow dialog and the oauthlogin receiver are set up, and the
		// result code is ignored.
		if (WapLauncher.getInstance().isLaunchFromWap(act.getIntent())) {
			if (FlowDialogHelper.isSuggestionEnabled()) {
				FlowDialogHelper.show(act);
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.baidu.netdisk.oauthlogin");
				act.registerReceiver(act.mReceiver, filter);
			}
		} else {
			// Code 1 carries a downloaded file name under EXTRA_RESULT and closes this screen
			// after handing off to WapLauncher; code 2 only shows the flow dialog when enabled;
			// any other code does nothing.
			switch (resultCode) {
			case 1:
			{
				// preview file after downloading
				String fn = resultData
						.getString("com.baidu.netdisk.EXTRA_RESULT");
				WapLauncher.getInstance().launchFromFileName(act, fn);
				
				act.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				act.finish();
			}
				break;
			case 2:// no downloading task
				if (FlowDialogHelper.isSuggestionEnabled()) {
					FlowDialogHelper.show(act);
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.baidu.netdisk.oauthlogin");
					act.registerReceiver(act.mReceiver, filter);
				}
				break;
			default:
				break;
			}
		}
	}
}
