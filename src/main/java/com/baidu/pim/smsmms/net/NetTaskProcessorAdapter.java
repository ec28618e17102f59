/*
 * Implements INetTaskProcessor by forwarding each call to a singleton: synchronous sends go to
 * SyncNetTaskProcessor, while asynchronous starts and cancellation go to AsyncNetTaskProcessor.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.commoncontact.net.impl.AsyncNetTaskProcessor;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.net.impl.SyncNetTaskProcessor;

/**
 * PIM模块内部默认的Http请求处理实现
 */
public class NetTaskProcessorAdapter implements INetTaskProcessor {

    @Override
    public void cancelNetTask(NetTask netTask) {
        // Cancellation is routed to the asynchronous processor only, never to the synchronous one.
        AsyncNetTaskProcessor.getInstance().cancelNetTask(netTask);
    }
    
    @Override
    public NetTaskResponse sendSyncNetTask(NetTask netTask, INetTaskListener netTaskListener) {
        return SyncNetTaskProcessor.getInstance().sendSyncNetTask(netTask, netTaskListener);
    }

    @Override
    public void startAsyncNetTaskAsync(NetTask netTask, INetTaskListener netTaskListener) {
        AsyncNetTaskProcessor.getInstance().startAsyncNetTaskAsync(netTask, netTaskListener);
    }

}
