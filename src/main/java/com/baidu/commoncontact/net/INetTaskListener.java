package com.baidu.commoncontact.net;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

/**
 * frame监控NetTaskProcessor，调用send和recv后回调此接口的方法
 */
public interface INetTaskListener {
    /**
     * 取消网络任务
     * 
     * @param netTask 网络任务
     * @param errorMsg 错误信息
     */
    public void onCancel(NetTask netTask, String errorMsg);

    /**
     * 网络任务错误
     * 
     * @param netTask 网络任务
     */
    public void onError(NetTask netTask, int errorCode, String errorMsg);

    /**
     * 网络任务进度
     * 
     * @param netTask 网络任务
     * @param hasReceivedBytes 已接收的字节数
     * @param total 整个网络资源的大小，取决于服务器配置，若服务器未配置，一般网络资源的大小是分段发送，因此有可能为0
     */
    public void onProgress(NetTask netTask, long hasReceivedBytes, long total);

    /**
     * 网络任务开始
     * 
     * @param netTask
     */
    public void onStart(NetTask netTask);

    /**
     * 网络任务执行成功，返回数据存于NetTaskResponse中
     * 
     * @param netTask
     */
    public void onSuccess(NetTask netTask, NetTaskResponse response);
}
