/*
 * Answers network and memory questions using the app context from the IConfig module: whether the
 * active network is available Wi-Fi, whether any active network is available, and what memory the
 * system reports. Each call reads current state from system services and keeps nothing between
 * calls.
 */
package com.baidu.commoncontact.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;

/*
此工具类用于处理网络连接、状态有关的问题
 */
public class SettingUtil {

    /**
     * 检查网络连接：仅WIFI
     * 
     * @return 必须同时满足以下所有条件才允许联网： 1. wifi 已连接 2. 网络可用
     */
    public static final boolean isWifiConnected() {
        boolean isConnected = false;
        Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
        // A null context or any failure while querying leaves the result false.
        if (context != null) {

            try {

                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (null != networkInfo) {
                    // Both checks apply only to the active network, so Wi-Fi that is connected but
                    // not active reports false.
                    isConnected = networkInfo.isAvailable()
                            && ConnectivityManager.TYPE_WIFI == networkInfo.getType();
                }
            } catch (Exception ex) {

            }
        }

        return isConnected;
    }

    /**
     * 检查网络连接：所有网络
     * 
     * @return 必须同时满足以下所有条件才允许联网： 1. 已连接网络 2. 网络可用
     */
    public static boolean isNetworkConnected() {
    	Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
        // Becomes false when the service is missing or the active network is absent or
        // unavailable.
        boolean networkconnected = true;
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity == null) {
                networkconnected = false;
            } else {
                NetworkInfo network = connectivity.getActiveNetworkInfo();
                networkconnected = network != null && network.isAvailable();
            }
        } catch (Exception ex) {
        }

        return networkconnected;
    }

    /**
     * Unlike the other methods this one is an instance method; it returns a new snapshot filled in
     * by ActivityManager.getMemoryInfo.
     */
    public ActivityManager.MemoryInfo getMemory() {
    	Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

}
