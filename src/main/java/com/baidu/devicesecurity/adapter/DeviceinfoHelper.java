/*
 * Reads device identifiers: the Wi-Fi MAC, the telephony device id, the build model and
 * incremental version, and a random id kept in shared preferences. One process-wide instance is
 * created lazily under a lock and keeps the first non-null Context it gets. The instance methods
 * read system services and preferences through that Context. The two build getters are static and
 * need no instance.
 */
package com.baidu.devicesecurity.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.devicesecurity.util.DSLogger;

import java.util.Random;

/**
 * Package Name:com.baidu.devicesecurity.adapter
 */
public class DeviceinfoHelper {

    private static final String TAG = "DeviceinfoHelper";
    private static Object mSync = new Object();
    private static DeviceinfoHelper mInstance = null;
    
    private Context mContext = null;
    
    private String DEVICE_ID = "device_id";
    
    protected DeviceinfoHelper(Context context) {
        mContext = context;
    }

    /**
     * A null context returns null. Otherwise the first caller's context is kept, and contexts
     * passed later are ignored.
     */
    public static DeviceinfoHelper getInstance(Context context) {
        if (context == null) {
            return null;
        } else {
            synchronized (mSync) {
                if (mInstance == null) {
                    mInstance = new DeviceinfoHelper(context);
                }
                return mInstance;
            }
        }
    }
    
    public String getMac(){
        String mac = null;
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if(wm.getConnectionInfo()!=null){
        	mac = wm.getConnectionInfo().getMacAddress();
        }
        //如果没有mac地址，返回空字符串
        if(mac==null){
        	mac="";
        }
        return mac;
    }
    
    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The device id can come back null; it is turned into "" below, so callers never get null
        // from this method.
        String imei = tm.getDeviceId();
        DSLogger.d(TAG,"getIMEI():"+imei);
        if(imei == null) {
            imei = "";
        }
        return imei;
    }
    
    public String getDeviceId() {
        String deviceId = null;
        SharedPreferences sharedPrefs = mContext.getSharedPreferences(
                "securitydeviceid",Context.MODE_PRIVATE);
        
        if(sharedPrefs != null) {
            deviceId = sharedPrefs.getString(DEVICE_ID, "");
            // An empty or missing stored value triggers generation. nextInt(10000000) gives 0 to
            // 9999999, so 4821, for example, is stored as "4821". commit writes it synchronously,
            // so the next call reads the same id back.
            if(deviceId == null || deviceId.equals("")) {
                long s = new Random().nextInt(10000000);
                deviceId = new StringBuilder( String.valueOf(s)).toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(DEVICE_ID, deviceId);
                editor.commit();
            }
            DSLogger.w(TAG,"device id:" + deviceId);
        }
        
        // The result is null only when getSharedPreferences returned null.
        return deviceId;
    }
    
    public static String getDeviceModule() {
        return Build.MODEL;
    }
    //获取手机内部版本号
    public static String getDeviceVersion(){
      return android.os.Build.VERSION.INCREMENTAL;
    }
}
