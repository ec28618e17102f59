/*
 * Plain mutable holder for one browser entry: token, url, title, redirect url, cookie, app name
 * and icon url as strings, plus an int status, each kept exactly as passed to its setter with no
 * checks or conversion.
 */
package com.baidu.netdisk.browser.model;

public class BrowserInfoModel {

    private String token;
    
    private String url;
    
    private String title;
    
    private String redirectUrl;
    
    private String cookie;
    
    private String appName;
    
    private String iconUrl;
    
    public String getRedirectUrl() {
        return redirectUrl;
    }
    
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
    
    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private int status;

    /**
     * Leaves every string null and status 0 until the setters are called, so readers must allow
     * for null values.
     */
    public BrowserInfoModel() {
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
