/*
 * Thin static wrappers that pass tag and message unchanged to the app's Logger at debug, warning
 * and error level, so the module logs through one place.
 */
package com.baidu.devicesecurity.util;

import com.baidu.netdisk.util.Logger;

/**
 * Log of the device security module; goes through the app's Logger, so debug lines show only
 * when debugging is on.
 */
public class DSLogger {
    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
