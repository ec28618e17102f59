/*
 * Keeps the IConfig values in memory, with plain fields that are stored and returned unchanged and
 * a HashMap for arbitrary keyed values. The device id and IMSI are computed from the application
 * context on first request and then cached. setApplicationContext must therefore be called before
 * getDeviceId or getIMSI to get phone data.
 */
package com.baidu.commoncontact.impl;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;

import java.util.HashMap;

public class ConfigImpl implements IConfig {

    private static final String TAG = ConfigImpl.class.getName();
    // Login username
    private String mUsername = "";
    // Login userId
    private String mUserId = "";
    // bduss
    private String mBduss = "";
    // App id
    private String mAppid = "";
    // Login type
    private int mLoginType = -1;
    // Application context
    private Context mAppContext;
    // Access Token
    private String mAccessToken;
    // Device Id
    private String mDeviceId;
    // imsi
    private String mImsi;
    /**
     * put drops null keys but accepts null values, so get returns null both for a missing key and
     * for a key stored with null.
     */
    private HashMap<Object, Object> mMap = new HashMap<Object, Object>();

    /**
     * Returns the subscriber id, which can itself be null. Any exception, including a null context
     * or a denied phone permission, is caught and gives "".
     */
    private String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getSubscriberId();
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
        return "";
    }

    @Override
    public Object get(final Object key) {
        return mMap.get(key);
    }

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String getAppId() {
        return mAppid;
    }

    @Override
    public Context getApplicationContext() {
        return mAppContext;
    }

    @Override
    public String getBduss() {
        return mBduss;
    }

    /**
     * Result is MODEL_MANUFACTURER_hash, for example "Pixel_Google_<hex>". The hash covers the
     * telephony device id followed by eleven Build fields joined with "_".
     */
    public String getDevice(Context context) {
        String phoneModel = android.os.Build.MODEL;
        String phoneFactory = android.os.Build.MANUFACTURER;
        StringBuffer param = new StringBuffer();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // A null id is appended as the text "null", because StringBuffer.append(String)
                // writes "null" for null.
                param.append(tm.getDeviceId());
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
        param.append(Build.BOARD + "_").append(Build.BRAND + "_").append(Build.CPU_ABI + "_").append(Build.DEVICE + "_")
                .append(Build.DISPLAY + "_").append(Build.ID + "_").append(Build.MANUFACTURER + "_")
                .append(Build.MODEL + "_").append(Build.PRODUCT + "_").append(Build.TAGS + "_").append(Build.TYPE);
        StringBuffer buffer = new StringBuffer();
        buffer.append(phoneModel);
        buffer.append("_");
        buffer.append(phoneFactory);
        buffer.append("_");
        buffer.append(MD5Util.toHex(MD5Util.digest(param.toString())));
        return buffer.toString();
    }

    @Override
    public String getDeviceId() {
        // Computed once and kept even when mAppContext is null: the telephony lookup then throws
        // inside the try and the id is built from Build fields alone.
        if (mDeviceId == null) {
            mDeviceId = getDevice(mAppContext);
        }
        return mDeviceId;
    }

    @Override
    public String getIMSI() {
        // Cached only when non-null, so a null subscriber id is looked up again on the next call.
        if (mImsi == null) {
            mImsi = getIMSI(mAppContext);
        }
        return mImsi;
    }

    @Override
    public int getLoginType() {
        return mLoginType;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String getUsername() {
        return mUsername;
    }

    @Override
    public void remove(final Object key) {
        mMap.remove(key);
    }

    @Override
    public void clear() {
        mMap.clear();
    }

    @Override
    public void put(final Object key, final Object value) {
        // Null keys are ignored without any log.
        if (key != null) {
            mMap.put(key, value);
        }
    }

    @Override
    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    @Override
    public void setAppId(String appid) {
        mAppid = appid;
    }

    @Override
    public void setApplicationContext(Context context) {
        mAppContext = context;
    }

    @Override
    public void setBduss(String bduss) {
        mBduss = bduss;
    }

    @Override
    public void setLoginType(int type) {
        mLoginType = type;
    }

    @Override
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public void setUsername(String userName) {
        mUsername = userName;
    }
}
