/*
 * Runs one probe on the thread started by NetWorkVerifier.startCheck, then passes the shared
 * abnormal flag and the request id to the listener, if one was given.
 */
package com.baidu.netdisk.util.network;

import com.baidu.netdisk.util.ServerUrls;

/**
 * 
 * <pre>
 * 检测网络是否可用
 * </pre> 
 */

class NetWorkVerifierTask implements Runnable {

    final NetWorkVerifier verifier;

    NetWorkVerifierTask(NetWorkVerifier verifier) {
        this.verifier = verifier;
    }
    
    @Override
    public void run() {
        verifier.checkUrl(ServerUrls.getConnectImageUrl());
        if (verifier.listener != null) {
            verifier.listener.onVerifyResult(NetWorkVerifier.networkAbnormal.get(), verifier.requestId);
        }
    }
}
