/*
 * Answers connectivity and Wi-Fi questions from the application context and keeps the last
 * connected and Wi-Fi results in static fields for up to cacheDurationMs. Each answer has its own
 * timestamp, so the two refresh independently. The timestamps start at 0, so the first call always
 * queries. getNetworkType and isWifiConnected query without caching on every call.
 */
package com.baidu.netdisk.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.netdisk.NetDiskApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 网络状态查询，结果在一定时间间隔内缓存。
 */

public class NetWorkStatus {

    private static boolean connected;
    
    private static boolean wifi;
    
    private static long connectedCheckedAt;
    
    private static long wifiCheckedAt;
    
    /** 检测网络的时间间隔 */
    private static long cacheDurationMs = 10 * 1000;
    
    private static AtomicBoolean connectionFlag = new AtomicBoolean(false);

    public static boolean isConnected() {
        // Refreshes only when strictly more than 10000 ms have passed. If the last check was at t
        // = 1000, a call at t = 11000 returns the cached value and a call at t = 11001 queries
        // again.
        boolean now = System.currentTimeMillis() - connectedCheckedAt > cacheDurationMs;
        if (now) {
            connected = isActiveNetworkConnected(NetDiskApplication
                    .getAppContext());
            connectedCheckedAt = System.currentTimeMillis();
        }

        return connected;
    }

    public static boolean isWifi() {
        
        boolean now = System.currentTimeMillis() - wifiCheckedAt > cacheDurationMs;
        if (now) {
            wifi = isWifiConnected(NetDiskApplication.getAppContext());
            wifiCheckedAt = System.currentTimeMillis();
        }
        
        return wifi;
    }

    /**
     * 设置快速判断网络连接是否的标识。
     */
    public static void setConnectionFlag(boolean flag) {
        // compareAndSet(!flag, flag) changes the value only when it differs, so after the call the
        // flag equals the argument either way.
        boolean expect = !flag;
        boolean update = flag;
        connectionFlag.compareAndSet(expect, update);
    }

    /**
     * 获取网络类型。
     * 
     * @return 网络类型（小写），移动网络时为接入点名称。
     */
    public static String getNetworkType() {
        return queryNetworkType(NetDiskApplication.getAppContext());
    }

    private static String queryNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return null;
        }
        String typeString = ni.getTypeName();
        if (typeString == null) {
            return null;
        }
        // Type names are compared in lower case. For mobile networks the extra info, such as the
        // access point name, replaces the type, while a Wi-Fi network returns wifi.
        if (typeString.toLowerCase().contains("mobile")) {
            typeString = ni.getExtraInfo();
        }
        if (typeString == null) {
            return null;
        }
        return typeString.toLowerCase();
    }

    /**
     * 获得当前wifi是否连接
     */
    public static boolean isWifiConnected (Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (connectivityManager == null) {
            return false;
        }
        
        // Reads the Wi-Fi network directly rather than the active one; a missing manager or
        // missing Wi-Fi info gives false.
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }
    
    /**
     * 判断当前活动网络是否已连接。
     */
    private static boolean isActiveNetworkConnected(Context context) {
        boolean flag = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // Uses isConnected, whereas NetWorkConnectionChecker tests isAvailable, so the two checks
        // can disagree.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        
        return flag;
    }
}
