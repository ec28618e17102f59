/*
 * Gives callers one shared entry point for sending network tasks synchronously or asynchronously
 * and for cancelling them. Each call is forwarded to the INetTaskProcessor built in the private
 * constructor, a NetTaskProcessorAdapter. If that processor is null, the synchronous sends return
 * a NetTaskResponse with code 39305 and the other calls do nothing.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

/**
 * @brief 同步/异步 网络任务处理入口
 */
public class NetTaskClient {

    /**
     * Created lazily by getInstance() and kept in a static field from then on.
     */
    private static NetTaskClient netTaskClient = null;

    private INetTaskProcessor    netTaskProcessor = null;

    private NetTaskClient() {
        netTaskProcessor = new NetTaskProcessorAdapter();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized NetTaskClient getInstance() {
        if (netTaskClient == null) {
            netTaskClient = new NetTaskClient();
        }
        return netTaskClient;
    }
    
    /**
     * 
     * @brief 取消NetTask任务
     * 
     * @param netTask : 需要取消的网络请求
     * 
     */
    public void cancelNetTask(NetTask netTask) {
        if (null != netTaskProcessor) {
            netTaskProcessor.cancelNetTask(netTask);
        }
    }

    
    /**
     * @brief 同步发起网络请求
     * 
     * @param netTask : 待发起的网络请求
     * 
     * @return 网络请求结果
     */
    public NetTaskResponse sendSyncNetTask(NetTask netTask) {
        // Behaves like the two-argument overload with a null listener.
        NetTaskResponse response = null;
        if (null != netTaskProcessor) {
            response = netTaskProcessor.sendSyncNetTask(netTask, null);
        } else {
            response = new NetTaskResponse(39305);
        }
        return response;
    }
    
    /**
     * @brief 同步发起网络请求
     * 
     * @param netTask : 待发起的网络请求
     * 
     * @param netTaskListener : 网络请求结果回调接口（参数传入NULL则表示不需要进行回调）
     * 
     * @return 网络请求结果
     */
    public NetTaskResponse sendSyncNetTask(NetTask netTask, INetTaskListener netTaskListener) {
        NetTaskResponse response = null;
        if (null != netTaskProcessor) {
            response = netTaskProcessor.sendSyncNetTask(netTask, netTaskListener);
        } else {
            response = new NetTaskResponse(39305);
        }
        return response;
    }

    /**
     * @brief 启动异步网络请求
     * 
     * @param netTask : 待发起的网络请求
     * 
     * @param netTaskListener : 待发起的网络请求请求结果回调接口
     */
    public void startAsyncNetTaskAsync(NetTask netTask, INetTaskListener netTaskListener) {
        // Nothing is returned; any outcome has to reach the caller through netTaskListener.
        if (null != netTaskProcessor) {
            netTaskProcessor.startAsyncNetTaskAsync(netTask, netTaskListener);
        }
    }


}
