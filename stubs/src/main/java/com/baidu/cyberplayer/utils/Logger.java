// Stand-in for the video engine SDK's log helper (com.baidu.cyberplayer.utils.Logger).
package com.baidu.cyberplayer.utils;

import android.util.Log;

public class Logger {
    private static int level = Log.INFO;

    public static void setLogLevel(int l) {
        level = l;
    }

    public static void log(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }
}
