/*
 * Declares the shared settings for a signed-in user and device: account fields with getters and
 * setters, a device id and IMSI with getters only, the application context, and a free-form
 * key-value store through put, get, remove and clear.
 */
package com.baidu.commoncontact.cfg;

import android.content.Context;

public interface IConfig {

    /**
     * Codes meant for setLoginType and getLoginType; ConfigImpl starts its login type at -1, which
     * matches neither code until a setter runs.
     */
    public static final int LOGIN_TYPE_TOKEN = 0;
    public static final int LOGIN_TYPE_BDUSS = 1;

    public String getUsername();

    public void setUsername(String username);

    public String getUserId();

    public void setUserId(String userId);

    public String getBduss();

    public void setBduss(String bduss);

    public String getAppId();

    public void setAppId(String appId);

    /**
     * There is no setter, so the value has to be derived by the implementation, which ConfigImpl
     * does from the application context.
     */
    public String getDeviceId();

    public Context getApplicationContext();

    public void setApplicationContext(Context context);

    public int getLoginType();

    public void setLoginType(int loginType);

    public String getAccessToken();

    public void setAccessToken(String accessToken);

    public String getIMSI();

    public void put(Object key, Object value);

    public Object get(Object key);

    public void remove(Object key);

    public void clear();

}
