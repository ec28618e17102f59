package com.baidu.commoncontact.net;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

/**
 * 用于处理网络请求的接口
 */
public interface INetTaskProcessor {
	/**
	 * 取消网络任务
	 * 
	 * @param netTask
	 */
	public void cancelNetTask(NetTask netTask);

	/**
	 * 发送意图同步请求并返回NetResponse。此方法在当前线程挂起直到服务器返回。
	 * 
	 * @param netTask 网络任务
	 * @return 服务器的回应
	 */
	public NetTaskResponse sendSyncNetTask(NetTask netTask, INetTaskListener netTaskListener);
	
	/**
     * 异步发送意图同步请求并返回NetResponse。此方法立即返回，NetResponse将通过INetTaskListener的回调返回
     * 
     * @param netTask 网络任务
     */
    public void startAsyncNetTaskAsync(NetTask netTask, INetTaskListener listener);
}
