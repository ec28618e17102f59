/*
 * Reads the ids of downloading tasks for the current account from the resources provider. It sends
 * them as message 101 to the polling object's handler, inside an Intent under
 * "query_uncomplete_task_list", the key that PollingHandler's case 101 reads.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Intent;
import android.os.Message;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;

import java.util.ArrayList;

class QueryUncompleteTasksRunnable implements Runnable {
	
	final RestTaskProgressQueryPolling polling;
	
	QueryUncompleteTasksRunnable(RestTaskProgressQueryPolling polling){
		this.polling = polling;
	}

	@Override
	public void run() {
		//获取所有正在下载的任务ID
		ArrayList<String> ids = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss()).getTaskIdsByStatus(
				NetDiskApplication.getAppContext(), OfflineResourceEnum.DOWNLOADING);
		//通知handler查询进度
		Message message = new Message();
		// The Intent serves only as a container for the id list in Message.obj.
		Intent response = new Intent();
		response.putStringArrayListExtra(
				"query_uncomplete_task_list", ids);
		message.obj = response;
		message.what = 101;
		polling.mPollHandler.sendMessage(message);
	}
}
