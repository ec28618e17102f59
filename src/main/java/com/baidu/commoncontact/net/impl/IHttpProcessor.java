/*
 * Package-private contract for running one NetTask as an HTTP request, and the only implementation
 * here is HttpClientHttpProcessor.
 */
package com.baidu.commoncontact.net.impl;

import com.baidu.commoncontact.net.INetTaskListener;

/**
 * 执行一次网络请求
 * 
 */
interface IHttpProcessor {

    public NetTaskResponse exectNetTask(NetTask netTask, INetTaskListener netTaskListener);
}
