/*
 * Mutable bean the host app fills before feedback opens. ApiRequest copies all its fields into the
 * getReply and submit queries, and only its channel key into the getMark and getCategory queries.
 */
package com.baidu.feedback.sdk.android.model;

/** Who sends feedback: the product (its channel key), versions and the user. */
public class ProducUserParam {
    private String channelKey;
    private String uid;
    private String userName;
    private String appVersion;
    private String osVersion;
    private String sdkVersion;

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getUid() {
        return uid;
    }

    /** The app's account id. */
    public void setUid(int uid) {
        // Stored as decimal text, so 42 becomes "42"; until this is called, getUid returns null.
        this.uid = String.valueOf(uid);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Left null, the request keeps the device's own release string as os_version.
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
