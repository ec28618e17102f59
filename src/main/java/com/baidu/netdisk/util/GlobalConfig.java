/*
 * Process-wide settings, some mutable and some constant: the debug flag, session and build
 * identifiers, storage paths, the device label, retry counters and fixed package and provider
 * names.
 */
package com.baidu.netdisk.util;

import android.os.Build;
import android.os.Environment;

/**
 * it's a global config manager
 */
public class GlobalConfig {

    public static boolean debugMode = false; // 调试模式
    public static String sessionId = "";
    public static String appVersion = "2.0";
    public static String buildId = "1523a";

    // 网盘根目录
    public static String netdiskRootPath = Environment.getExternalStorageDirectory().getPath() + "/BaiduNetdisk";

    /**
     * Built once at class load from netdiskRootPath, so reassigning that field later does not move
     * the log directory.
     */
    public static final String logDirectory = GlobalConfig.netdiskRootPath + "/log/";

    /**
     * Both labels hold the same text: the device model after a fixed prefix.
     */
    public static final String fromDeviceLabel = "来自：" + Build.MODEL;
    public static final String fromDeviceLabelAlt = "来自：" + Build.MODEL;

    public static int retryCount = 0;

    // 连续收到帐号过期(-6)错误的次数
    public static int invalidBdussCount = 0;

    // 网络异常提示开关的key
    public static String networkExceptionTipsSwitcherKey = "network_exception_tips_switcher";

    // 文件系统(及搜索历史)ContentProvider的authority
    public static final String AUTHORITY = "com.baidu.netdisk.filesystem";

    //应用包名
    public static String appPackageName = "com.baidu.xcloud.netdisk";

}
