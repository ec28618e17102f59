/*
 * Runs NetTasks synchronously on the caller's thread through one shared HttpClientHttpProcessor
 * built with the no-argument constructor, so no cancel check happens after execution. The
 * processor keeps no per-request state and each request gets its own HttpClient, so every call
 * here only passes through to exectNetTask.
 */
package com.baidu.commoncontact.net.impl;

import com.baidu.commoncontact.net.INetTaskListener;

/**
 * 发送同步网络请求类
 * 
 */
public class SyncNetTaskProcessor{

	private IHttpProcessor netTaskProcessor;

	private static SyncNetTaskProcessor mInstance = null;

	private SyncNetTaskProcessor() {
		netTaskProcessor = new HttpClientHttpProcessor();
	}

	/**
	 * Created lazily on the first call; unlike NetTaskClient.getInstance, this method is not
	 * synchronized.
	 */
	public static SyncNetTaskProcessor getInstance() {
		if (null == mInstance) {
			mInstance = new SyncNetTaskProcessor();
		}
		return mInstance;
	}

	/**
	 * 发送意图同步请求并返回NetResponse
	 * 
	 * @param netTask 网络任务
	 * @return NetTaskResponse
	 */
	public NetTaskResponse sendSyncNetTask(NetTask netTask, INetTaskListener iNetTaskListener) {
		return netTaskProcessor.exectNetTask(netTask, iNetTaskListener);
	}
}
