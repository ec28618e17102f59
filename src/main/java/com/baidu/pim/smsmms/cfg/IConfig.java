package com.baidu.pim.smsmms.cfg;

import android.content.Context;

/**
 * LOGIN_TYPE_TOKEN and LOGIN_TYPE_BDUSS are the values used with setLoginType and getLoginType.
 */
public interface IConfig {
    
    /**
     * 平台登陆方式：access token
     */
    static final int LOGIN_TYPE_TOKEN = 0;
    
    /**
     * 平台登陆方式：bduss
     */
    static final int LOGIN_TYPE_BDUSS = 1;

    /**
     * Must be set before any DAO or restore step in this package runs, because they all get their
     * ContentResolver from getApplicationContext().
     */
    void setApplicationContext(Context context);

    Context getApplicationContext();

    /**
     * 设置app id
     */
    void setAppId(String id);

    /**
     * 返回app id
     * 
     * @return app id
     */
    String getAppId();

    /**
     * 获取设备id
     * 
     * @return device id
     */
    String getDeviceId();

    /**
     * 获取设备sim卡号
     * 
     * @return device sim
     */
    String getIMSI();

    /**
     * 设置平台登陆用户名
     */
    void setUsername(String username);

    /**
     * 获取平台登陆用户名
     */
    String getUsername();

    /**
     * 设置平台登陆用户id
     */
    void setUserId(String uid);

    /**
     * 获取平台登陆用户id
     */
    String getUserId();

    /**
     * 设置accesstoken
     */
    void setAccessToken(String token);

    /**
     * 获取accesstoken
     */
    String getAccessToken();

    /**
     * 设置平台登陆用户bduss
     */
    void setBduss(String bduss);

    /**
     * 获取平台登陆用户bduss
     */
    String getBduss();

    /**
     * 设置平台登陆方式
     */
    void setLoginType(int type);

    /**
     * 获取平台登陆方式
     */
    int getLoginType();

    /**
     * 添加全局变量
     */
    void put(Object key, Object value);

    /**
     * 根据key获取全局变量
     */
    Object get(Object key);

    /**
     * 根据key删除全局变量
     */
    void remove(Object key);

    /**
     * 清空全局变量
     */
    void clear();

}
