/*
 * Runs album queries as queued tasks through one shared handler. startQuery packs the caller's
 * arguments into an AlbumQueryTask and enqueues it on the base handler. doQuery casts the task and
 * runs executeQuery, which uses BackupQueryHelper to fill the task's result while holding the
 * caller's lock object. onResult then passes the finished task to notifyComplete, which hands the
 * result bean to the task's listener.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.async.AbstractAsyncHandler;
import com.baidu.netdisk.async.AsyncTaskParams;
import com.baidu.netdisk.backup.albumbackup.model.AlbumQueryBean;
import com.baidu.netdisk.util.Logger;

import java.util.LinkedList;

/**
 * 
 * 查询相册的队列
 * 
 */
public class AlbumQueryHandler extends AbstractAsyncHandler {

	/**
	 * 单例对象
	 */
	private static AlbumQueryHandler instance;

	@Override
	public AsyncTaskParams doQuery(AsyncTaskParams query) {
		return executeQuery(((AlbumQueryTask) query));
	}

	@Override
	protected void onResult(AsyncTaskParams result) {
		this.notifyComplete((AlbumQueryTask<AlbumQueryBean>) result);
	}

	private AlbumQueryHandler(Context applicationContext) {
		super(applicationContext);
	}

	/**
	 * 
	 * 获取队列
	 * 
	 */
	public static AlbumQueryHandler getInstance(Context applicationContext) {
		// The first call fixes the context; later calls return the same instance and ignore their
		// argument.
		if (instance == null) {
			synchronized (AlbumQueryHandler.class) {
				if (instance == null) {
					instance = new AlbumQueryHandler(applicationContext);
				}
			}
		}

		return instance;
	}

	/**
	 * 
	 * 开始查询
	 * 
	 */
	public void startQuery(String uid, String uploadPath, int queryType,
			AbstractAsyncHandler.TaskCompleteListener<AlbumQueryBean> listener,
			LinkedList<String> serverUrls, Integer lock) {
		AlbumQueryTask<AlbumQueryBean> task = new AlbumQueryTask<AlbumQueryBean>();
		task.setListener(listener);
		task.setUploadedKeys(serverUrls);
		task.setUid(uid);
		task.setUploadPath(uploadPath);
		task.setQueryType(queryType);
		task.setLock(lock);
		super.enqueue(task);
	}

	/**
	 * 
	 * 执行查询动作，查询本地新的目录
	 * 
	 */
	public AlbumQueryTask<AlbumQueryBean> executeQuery(
			AlbumQueryTask<AlbumQueryBean> task) {
		if (task == null) {
			return null;
		}
		String uploadPath = task.getUploadPath();
		if (TextUtils.isEmpty(uploadPath)) {
			Logger.error(TAG, "uplodatpath is null ,is sdcard ok");
			// A task with no upload path comes back with its result never set, so notifyComplete
			// gives the listener null.
			return task;
		}

		// 按调用方传入的锁同步查询
		synchronized (task.getLock()) {
			// A new helper is made per query; the helper holds no fields between calls.
			BackupQueryHelper helper = new BackupQueryHelper();
			AlbumQueryBean queryResult = helper.queryAlbum(context,
					task.getQueryType(), task.getUploadedKeys());
			task.setResult(queryResult);
		}

		return task;
	}

	/**
	 * 
	 * 回调处理结果
	 * 
	 */
	protected void notifyComplete(AlbumQueryTask<AlbumQueryBean> task) {
		TaskCompleteListener<AlbumQueryBean> listener = task.getListener();
		if (listener != null) {
			listener.taskComplete(task.getResult());
		}
	}

	private static final String TAG = "DCIMQueryHandler";
}
