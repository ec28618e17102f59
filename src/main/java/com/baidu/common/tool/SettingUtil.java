/*
 * Reports network availability, Wi-Fi availability and device memory from Android system services.
 * Each call fetches the application context from the IConfig module.
 */
package com.baidu.common.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.common.ModuleManager;
import com.baidu.pim.smsmms.cfg.IConfig;

public class SettingUtil {

    /**
     * <pre>
     * Check Network Connection.
     * need permission:
     * uses-permission
     * android:name="android.permission.ACCESS_NETWORK_STATE"
     * </pre>
     *
     * @return true if network is enable, otherwise return false
     */
    public static boolean isNetworkConnected() {
        Context mContext = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext();
        // Having no connectivity manager or no active network gives false; otherwise the result is
        // the active network's availability. An exception while querying is read as connected.
        boolean netEnable = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                netEnable = false;
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (null != networkInfo) {
                    netEnable = networkInfo.isAvailable();
                } else {
                    netEnable = false;
                }
            }
        } catch (Exception e) {
            netEnable = true;
        }

        return netEnable;
    }

    /**
     * Check wifi Connection.
     *
     * @return boolean
     */
    public static final boolean isWifiConnected() {
        // Gives true only when an active network exists, is available and is of Wi-Fi type. Any
        // exception, including one from a null connectivity manager, gives false.
        boolean wifiEnable = false;
        Context mContext = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext();
        try {
            ConnectivityManager connectionManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectionManager.getActiveNetworkInfo();
            if (null != info) {
                if (info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiEnable = true;
                    }
                }
            }

        } catch (Exception e) {
            wifiEnable = false;
        }
        return wifiEnable;
    }

    /**
     * Unlike the static checks, this is an instance method. It fills a fresh MemoryInfo from the
     * activity service and returns it.
     */
    public ActivityManager.MemoryInfo getMemory() {
        Context mContext = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext();
        ActivityManager memory = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memory.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
