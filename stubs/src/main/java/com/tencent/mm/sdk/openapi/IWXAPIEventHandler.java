package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the chat app's share SDK: receives the requests and answers that handleIntent reads.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
