/*
 * Routes the three INetTaskProcessor operations to two singletons: synchronous sends go to
 * SyncNetTaskProcessor, while async starts and cancellation both go to AsyncNetTaskProcessor. A
 * cancel call never reaches SyncNetTaskProcessor, so a synchronous request only stops where
 * HttpClientHttpProcessor sees the task's canceled flag.
 */
package com.baidu.commoncontact.net;

import com.baidu.commoncontact.net.impl.AsyncNetTaskProcessor;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.net.impl.SyncNetTaskProcessor;

public class NetTaskProcessorAdapter implements INetTaskProcessor {

    @Override
    public void cancelNetTask(NetTask netTask) {
        AsyncNetTaskProcessor.getInstance().cancelNetTask(netTask);
    }

    @Override
    public NetTaskResponse sendSyncNetTask(NetTask netTask, INetTaskListener netTaskListener) {
        // The calling thread blocks here for the whole HTTP exchange, and listener callbacks run
        // on that same thread.
        return SyncNetTaskProcessor.getInstance().sendSyncNetTask(netTask, netTaskListener);
	}

	/**
	 * 异步发送意图同步请求并返回NetResponse。此方法立即返回，NetResponse将通过INetTaskListener的回调返回
	 * 
	 * @param netTask 网络任务
	 */
	@Override
	public void startAsyncNetTaskAsync(NetTask netTask, INetTaskListener netTaskListener) {
		AsyncNetTaskProcessor.getInstance().startAsyncNetTaskAsync(netTask, netTaskListener);
	}
}
