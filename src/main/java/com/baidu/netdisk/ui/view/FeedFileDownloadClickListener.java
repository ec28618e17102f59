/*
 * Handles a tap on the download control for the file shown in an ImagePagerFeedPreviewFragment. It
 * logs statistics, then either shows a failure toast when the file has no direct link, or queues a
 * direct-link download and requests the share link count.
 */
package com.baidu.netdisk.ui.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class FeedFileDownloadClickListener implements View.OnClickListener {

	final ImagePagerFeedPreviewFragment fragment;
	
	FeedFileDownloadClickListener(ImagePagerFeedPreviewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		NetdiskStatisticsLog.logEvent("mtj_w_04");
		NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Category_Download_Click", fragment.mFile.filename);
		if (TextUtils.isEmpty(fragment.mFile.dlink)) {
			ToastUtils.showAppToast(R.string.download_failed_normal);
		} else {
	        // The receiver's Handler is created here on the thread running onClick, which is the
	        // UI thread, so download results are delivered there.
	        TaskManager.getInstance().addDlinkTask(fragment.getActivity(), fragment.mFile.dlink, fragment.mFile.filename, 
	                fragment.mFile.size, fragment.mShareId, fragment.mUserKey, 
	                fragment.mFile.path, new DownloadAllResultReceiver(this, new Handler()));
	        
	        PersonalPageServiceLauncher.getSharelinkCount(fragment.getActivity(),null,fragment.mUserKey,fragment.mShareId);
		}
	}
}
