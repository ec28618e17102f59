/*
 * Provides one process-wide entry point for network tasks, created lazily on the first getInstance
 * call. Each call is passed to a NetTaskProcessorAdapter, which sends synchronous calls to
 * SyncNetTaskProcessor and async and cancel calls to AsyncNetTaskProcessor. The null checks only
 * matter if the processor field is unset, and then sync calls return a bare response with error
 * code 39305.
 */
package com.baidu.commoncontact.net;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

public class NetTaskClient {
    /**
     * The single shared instance; getInstance is synchronized, so concurrent first calls still
     * create only one.
     */
    private static NetTaskClient netTaskClient = null;
    private INetTaskProcessor netTaskProcessor = null;

    private NetTaskClient() {
        // This private field is assigned only here, so in this class the null-processor branches
        // below are never taken.
        netTaskProcessor = new NetTaskProcessorAdapter();
    }

    public static synchronized NetTaskClient getInstance() {
        if (netTaskClient == null) {
            netTaskClient = new NetTaskClient();
        }
        return netTaskClient;
    }

    /**
     * 取消网络任务
     * 
     * @param netTask
     *            网络请求对象
     */
    public void cancelNetTask(NetTask netTask) {
        if (netTaskProcessor != null) {
            this.netTaskProcessor.cancelNetTask(netTask);
        }
    }

    /**
     * 发送意图同步请求并返回NetResponse。此方法在当前线程挂起直到服务器返回。
     * 
     * @param netTask
     *            网络任务
     * @return 服务器的回应
     */
    public NetTaskResponse sendSyncNetTask(NetTask netTask) {
        if (netTaskProcessor != null) {
            // The one-argument form passes a null listener, so the request runs with no callbacks
            // and the caller reads only the returned response.
            return this.netTaskProcessor.sendSyncNetTask(netTask, null);
        }

        // Fallback result when no processor exists: a new response whose error code is 39305 and
        // whose data, HTTP code and message are left at their defaults.
        NetTaskResponse netResponse = new NetTaskResponse(39305);
        return netResponse;
    }

    /**
     * 发送意图同步请求并返回NetResponse。此方法在当前线程挂起直到服务器返回。
     * 
     * @param netTask
     *            网络任务
     * @return 服务器的回应
     */
    public NetTaskResponse sendSyncNetTask(NetTask netTask, INetTaskListener netTaskListener) {
        if (netTaskProcessor != null) {
            return this.netTaskProcessor.sendSyncNetTask(netTask, netTaskListener);
        }

        NetTaskResponse netResponse = new NetTaskResponse(39305);
        return netResponse;
    }

    /**
     * 异步发送意图同步请求并返回NetResponse。此方法立即返回，NetResponse将通过INetTaskListener的回调返回
     * 
     * @param netTask
     *            网络任务
     */
    public void startAsyncNetTaskAsync(NetTask netTask, INetTaskListener netTaskListener) {
        if (netTaskProcessor != null) {
            this.netTaskProcessor.startAsyncNetTaskAsync(netTask, netTaskListener);
        }
    }
}
