/*
 * Requests made on a browser's behalf. BrowserLaunchService calls start once after creation, then
 * one request method per intent, and finally stop followed by clearCache when it is destroyed.
 */
package com.baidu.netdisk.browser.impl;

/**
 * @file IBrowserAuthRequestCallback.java
 * @todo 百度浏览
 */
public interface IBrowserAuthRequestCallback {
    
    void start();
    
    void stop();
    
    void clearCache();
    
    void requestDownload(String action, int index, String url, String title);

    /**
     * Used instead of the two-string form when the request carries an md5.
     */
    void requestDownload(String action, int index, String cookie, String redirectUrl, String title, String md5, String fileId);
    
    void requestQuery(String action, int index, String appName);
    
    void requestDetect(String action, int index);
    
    void requestStatus(String action, int index);

}
