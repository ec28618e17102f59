/*
 * Holds account values (user name, user ID, bduss, access token, app ID, login type) in plain
 * fields, plus a key/value map filled from ConfigUtil.loadXML. setApplicationContext should run
 * first. It stores the context that getDeviceId and getIMSI use, reloads the map and sets logging
 * from the debug_log entry. The device ID and IMSI are each computed on first use and then cached
 * in fields.
 */
package com.baidu.pim.smsmms.impl;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.ConfigUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.commoncontact.cfg.IConfig;

import java.util.HashMap;

public class ConfigImpl implements IConfig
{
    private String mUsername = ""; 
    private String mUserId = ""; 
    private String mBduss = ""; 
    private String mAccessToken;
    private String mAppid = "";
    /**
     * Stays -1 until setLoginType is called.
     */
    private int mLoginType = -1;
    private String mImsi;
    private String mDeviceId;
    private Context mAppContext;
    /**
     * Settings map: put drops null keys but keeps null values.
     */
    private HashMap<Object, Object> mMap = new HashMap<Object, Object>();

    
    private String getIMSI(Context context) {
        // Returned unchanged when the telephony service is missing or any call throws, including a
        // null context, which throws inside the try.
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
        return imsi;
    }
    
    
    
	@Override
    public void clear()
    {
	    mMap.clear();
    }

	@Override
    public Object get(Object key)
    {
	    return mMap.get(key);
    }

	@Override
    public String getAccessToken()
    {
        return mAccessToken;
    }

	@Override
    public String getAppId()
    {
        return mAppid;
    }

	@Override
    public Context getApplicationContext()
    {
        return mAppContext;
    }

	@Override
    public String getBduss()
    {
        return mBduss;
    }

	/**
	 * Returns model_manufacturer_ followed by the hex MD5 of the phone's device ID joined with
	 * build properties, so model "M1" and maker "Acme" give "M1_Acme_" plus the hash.
	 */
	public String getDevice(Context context) {
		String ip = "";
		StringBuffer buffer = new StringBuffer();
        String deviceName = android.os.Build.MODEL;
        String venderName = android.os.Build.MANUFACTURER;

		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			// The call sits inside the try, so a null manager's NullPointerException or a
			// SecurityException leaves ip empty; a null device ID is appended as the text "null".
			ip = manager.getDeviceId();
		} catch (Exception e) {
			BaiduLogUtil.printException(e);
		}
		buffer.append(ip);

		buffer.append(Build.BOARD + "_").append(Build.BRAND + "_")
				.append(Build.CPU_ABI + "_").append(Build.DEVICE + "_")
				.append(Build.DISPLAY + "_").append(Build.ID + "_")
				.append(Build.MANUFACTURER + "_").append(Build.MODEL + "_")
				.append(Build.PRODUCT + "_").append(Build.TAGS + "_")
				.append(Build.TYPE);

		return deviceName + "_" + venderName + "_" + MD5Util.toHex(MD5Util.digest(buffer.toString()));

	}
	
    @Override
    public String getDeviceId()
    {
        // Needs setApplicationContext first, because with a null context getDevice fails at
        // getSystemService, which is outside its try.
        if (mDeviceId == null) {
            mDeviceId = getDevice(mAppContext);
        }
        return mDeviceId;
    }

	@Override
    public String getIMSI()
    {
        // Before the context is set, the helper catches the failure and returns an empty string,
        // which is cached and kept by later calls; a null subscriber ID is not cached and is
        // queried again on the next call.
        if (mImsi == null) {
            mImsi = getIMSI(mAppContext);
        }
        return mImsi;
    }

	@Override
    public int getLoginType()
    {
        return mLoginType;
    }

	@Override
    public String getUserId()
    {
        return mUserId;
    }

	@Override
    public String getUsername()
    {
        return mUsername;
    }

	public void loadConfig()
	    {
	        // Clearing first drops keys from an earlier load that the XML no longer contains.
	        clear();
	        HashMap<String, String> ret = ConfigUtil.loadXML();
	        if (ret != null && ret.size() > 0) {
	            for (String key : ret.keySet()) {
	                String value = ret.get(key);
	                put(key, value);
	            }
	
	        }
	        // The app's server setting (as ServerUrls reads it) points the PIM calls at that server.
	        String base = System.getProperty("netdisk.server.base");
	        // The derived URL is only a fallback, so an XML value for pim_contact_url wins; base
	        // "B" gives "B/rest/2.0/pim".
	        if (base != null && base.length() > 0 && get("pim_contact_url") == null) {
	            put("pim_contact_url", base + "/rest/2.0/pim");
	        }
	    }

	@Override
    public void put(Object key, Object value)
    {
        if (key != null) {
            mMap.put(key, value);
        }
	    
    }

	@Override
    public void remove(Object key)
    {
	    mMap.remove(key);
    }

	@Override
    public void setAccessToken(String accessToken)
    {
        this.mAccessToken = accessToken;
    }

	@Override
    public void setAppId(String appId)
    {
        this.mAppid = appId;
    }

	@Override
    public void setApplicationContext(Context context)
    {
        this.mAppContext = context;
        // The map must be loaded before debug_log is read below.
        loadConfig();
        // Logging stays off unless a debug_log entry is present.
        BaiduLogUtil.setOpenLog(false);
        String debugStr = (String)get("debug_log");
        if (debugStr != null) {
            try {
                // parseBoolean gives true only for "true" in any letter case, so "TRUE" turns
                // logging on and "yes" leaves it off.
                boolean debug = Boolean.parseBoolean(debugStr);
                BaiduLogUtil.setOpenLog(debug);
                BaiduLogUtil.d("PIM", "debug log:"+debug);
            } catch(Exception e) {
                BaiduLogUtil.printException(e);
            }
        }
    }

	@Override
    public void setBduss(String bduss)
    {
        this.mBduss = bduss;
    }

	@Override
    public void setLoginType(int loginType)
    {
        this.mLoginType = loginType;
    }

	@Override
    public void setUserId(String userId)
    {
        this.mUserId = userId;
    }

	@Override
    public void setUsername(String username)
    {
        this.mUsername = username;
    }


}
