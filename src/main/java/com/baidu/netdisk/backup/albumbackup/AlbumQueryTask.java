/*
 * Carries one album query through the handler: the inputs set by startQuery (uid, upload path,
 * query type, the keys already uploaded and a lock object), the listener to call, and the result
 * that executeQuery stores.
 */
package com.baidu.netdisk.backup.albumbackup;

import com.baidu.netdisk.async.AbstractAsyncHandler.TaskCompleteListener;
import com.baidu.netdisk.async.AsyncTaskParams;

import java.util.LinkedList;

/**
 * 
 * 查询相册任务实体
 * 
 */
public class AlbumQueryTask<T> extends AsyncTaskParams {

	private T result;

	private TaskCompleteListener<T> listener;

	/**
	 * This is a monitor supplied by the caller; executeQuery synchronizes on it, so tasks given
	 * the same Integer object never run their queries at the same time.
	 */
	private Integer lock;

	private int queryType;

	private String uploadPath;

	private String uid;

	/**
	 * These keys are built as path, SPLIT, then last-modified time; a scan stops at the first file
	 * whose key is in this list.
	 */
	private LinkedList<String> uploadedKeys;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public TaskCompleteListener<T> getListener() {
		return listener;
	}

	public void setListener(TaskCompleteListener<T> listener) {
		this.listener = listener;
	}

	public LinkedList<String> getUploadedKeys() {
		return uploadedKeys;
	}

	public void setUploadedKeys(LinkedList<String> uploadedKeys) {
		this.uploadedKeys = uploadedKeys;
	}

	public Integer getLock() {
		return lock;
	}

	public void setLock(Integer lock) {
		this.lock = lock;
	}

}
