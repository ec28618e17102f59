/*
 * Contract for running a NetTask asynchronously with results sent to a listener, synchronously by
 * blocking until the response returns, or for cancelling a task.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

public interface INetTaskProcessor
{
    
    /**
     * 异步请求
     */
    public void startAsyncNetTaskAsync(NetTask netTask, INetTaskListener listener);
    
    /**
     * 同步请求,阻塞
     */
    public NetTaskResponse sendSyncNetTask(NetTask netTask, INetTaskListener listener);
    /**
     * 取消
     * @param netTask
     */
    public void cancelNetTask(NetTask netTask);
}
