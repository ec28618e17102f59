/*
 * Forwards transfer-task messages to an AlbumBackupFragmentView that is held through a weak
 * reference, so queued messages do not keep the view alive. Codes 104 and 105 pass msg.obj, a
 * TransferTask, to refresh.
 */
package com.baidu.netdisk.ui.view;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

class AlbumBackupHandler extends Handler {

	private WeakReference<AlbumBackupFragmentView> viewRef;

	public AlbumBackupHandler(AlbumBackupFragmentView view) {
		viewRef = new WeakReference<AlbumBackupFragmentView>(view);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Logger.info("AlbumBackupFragmentView", "msg.what::" + msg.what);
		AlbumBackupFragmentView activity = viewRef.get();
		// Messages that arrive after the view has been collected, or while it is being destroyed,
		// are dropped.
		if (activity != null && !activity.isDestroying()) {
			switch (msg.what) {
				// 任务状态或进度变化
				case 104 :
				case 105 :
					Logger.info("AlbumBackupFragmentView", "TransferListAcitivity taskid =" + msg.arg1);
					activity.refresh(((TransferTask)msg.obj));
					break;
				default:
					break;
			}
		}
	}
}
