/*
 * Supplies one process-wide handler for the task database, created lazily from the application
 * context with a TaskDBOpenHelper.
 */
package com.baidu.netdisk.db;

import android.content.Context;

import com.baidu.netdisk.NetDiskApplication;

/**
 * 数据库处理类
 * 
 */
public class TaskDBHandler extends SQLiteDBHandler {

	/** 单例 */
	protected static TaskDBHandler instance;

	/**
	 * 获取单例实例
	 */
	public synchronized static TaskDBHandler getInstance() {
		// Synchronization stops concurrent first calls from building two handlers.
		if (instance == null) {
			instance = new TaskDBHandler(NetDiskApplication.getAppContext());
		}
		return instance;
	}

	/**
	 * 建立具体模块的DbHandler
	 */
	TaskDBHandler(Context context) {
		super(context);
		dbHelper =new TaskDBOpenHelper(context);
	}
}
