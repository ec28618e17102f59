/*
 * Probes the configured connect-image URL with a HEAD request and records, in one static flag
 * shared by every instance, whether the network looks abnormal. verify runs the probe on a new
 * thread and reports through a listener with the caller's request id. checkNetworkNow runs the
 * probe on the calling thread and blocks that thread on network I/O.
 */
package com.baidu.netdisk.util.network;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ServerUrls;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 * 检查网络是否外网都可连接成功，是否被重定向劫持.
 * </pre> 
 */

public class NetWorkVerifier {

    NetWorkVerifierListener listener;
    
    /**
     * -1 marks a check with no caller request; the id is only passed back to the listener.
     */
    int requestId = -1;
    
    /** 检测地址未返回图片或连接出错时为true */
    static AtomicBoolean networkAbnormal = new AtomicBoolean(false);

    private NetWorkVerifier(NetWorkVerifierListener listener, int requestId) {
        this.listener = listener;
        this.requestId = requestId;
    }

    public static boolean isNetworkAbnormal() {
        return networkAbnormal.get();
    }

    public static void resetNetworkFlag() {
        boolean expect = true;
        boolean update = false;
        networkAbnormal.compareAndSet(expect, update);
    }

    public static void verify(NetWorkVerifierListener listener, int requestId) {
        new NetWorkVerifier(listener, requestId).startCheck();
    }
    
    /**
     * 同步检测，返回网络是否异常
     */
    public static boolean checkNetworkNow() {
        new NetWorkVerifier(null, -1).checkUrl(ServerUrls.getConnectImageUrl());
        return networkAbnormal.get();
    }

    private void startCheck() {
        new Thread(new NetWorkVerifierTask(this)).start();
    }

    /**
     * 检测对应的url网络是否可用
     * @param urlStr
     */
    final void checkUrl(String urlStr) {
        Logger.debug("NetWorkVerifier", "checkNetWork url::" + urlStr);
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(5000);
            connection.setRequestMethod("HEAD");
            connection.setDoInput(true);
            connection.connect();
            String contentType = connection.getContentType();
            // Only a content type containing image counts as healthy, so a redirect to a page that
            // returns HTML marks the network abnormal.
            if (contentType != null && contentType.contains("image")) {
                networkAbnormal.compareAndSet(true, false);
            } else {
                networkAbnormal.compareAndSet(false, true);
            }
        } catch (Exception e) {
            networkAbnormal.compareAndSet(false, true);
            Logger.error("NetWorkVerifier", "checkNetWorkException::" + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
