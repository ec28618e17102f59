/*
 * Callbacks for a net task's caller: start, progress as totle and finished counts, success with
 * the parsed response, error with code and message, and cancellation with a reason string.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

public interface INetTaskListener extends com.baidu.commoncontact.net.INetTaskListener
{
    public void onCancel(NetTask request, String cancelInfo);

    public void onError(NetTask request, int errorCode, String errorMessage);

    public void onProgress(NetTask request, long totle, long finished);

    public void onStart(NetTask request);

    public void onSuccess(NetTask request, NetTaskResponse response);

}
