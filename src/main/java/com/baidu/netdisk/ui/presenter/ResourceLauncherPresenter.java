package com.baidu.netdisk.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.service.FileSystemServiceHelper;

/**
 * 热门目录启动器.
 */
public class ResourceLauncherPresenter {
	int count;
	private Context context;

	public ResourceLauncherPresenter(Context context) {
		this.context = context;
	}
	/**
	 * The receiver's Handler binds to the calling thread's looper; a failed update is retried once.
	 */
	public void launch() {
		// 下发指令给服务层去获取分页列表.
		FileSystemServiceHelper.updateHotResourceList(context, new ResourceLauncherPresenter$UpdateHotResourceListReceiver(this, new Handler()));
	}
}
