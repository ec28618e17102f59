/*
 * Routes all app logging through print, which filters by priority and writes one entry to the
 * platform log. Debug mode is fixed when the class loads; the minimum level starts at VERBOSE and
 * can be raised with setLogLevel. The short methods and their long-named aliases all end in print
 * with the matching priority.
 */
package com.baidu.netdisk.util;

import android.util.Log;

/**
 * The app's log: debug, info and verbose lines only when debugging is on (system property
 * "netdisk.debug" or a loggable "netdisk" tag), warnings and errors always.
 */
public class Logger {
    /**
     * Evaluated once at class load, from a JVM system property or the tag's log level set on the
     * device; a later change takes effect only in a new process.
     */
    private static boolean sDebug = Boolean.getBoolean("netdisk.debug")
            || Log.isLoggable("netdisk", Log.DEBUG);
    private static int sLevel = Log.VERBOSE;

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    private static void print(int priority, String tag, String msg, Throwable t) {
        // Two gates: anything below sLevel is always dropped, and anything below WARN is dropped
        // unless debugging. With the defaults, DEBUG (3) is dropped when sDebug is false while
        // WARN (5) passes; setLogLevel(Log.ERROR) would drop warnings too.
        if (priority < sLevel || (priority < Log.WARN && !sDebug)) {
            return;
        }
        // A null message becomes empty and a null tag falls back to netdisk, so callers may pass
        // either; a throwable's stack trace is appended on a new line.
        String text = msg == null ? "" : msg;
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? "netdisk" : tag, text);
    }

    /**
     * Flushes the Java standard streams only; the platform log is not touched.
     */
    public static void flush() {
        System.out.flush();
        System.err.flush();
    }

    public static void v(String tag, String msg) { print(Log.VERBOSE, tag, msg, null); }
    public static void d(String tag, String msg) { print(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, String msg, Throwable t) { print(Log.DEBUG, tag, msg, t); }
    public static void i(String tag, String msg) { print(Log.INFO, tag, msg, null); }
    public static void i(String tag, String msg, Throwable t) { print(Log.INFO, tag, msg, t); }
    public static void w(String tag, String msg) { print(Log.WARN, tag, msg, null); }
    public static void w(String tag, String msg, Throwable t) { print(Log.WARN, tag, msg, t); }
    public static void e(String tag, String msg) { print(Log.ERROR, tag, msg, null); }
    public static void e(String tag, String msg, Throwable t) { print(Log.ERROR, tag, msg, t); }

    public static void v(String tag, String msg, Throwable t) { print(Log.VERBOSE, tag, msg, t); }
    public static void verbose(String tag, String msg) { v(tag, msg); }
    public static void verbose(String tag, String msg, Throwable t) { v(tag, msg, t); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void debug(String tag, String msg, Throwable t) { d(tag, msg, t); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void info(String tag, String msg, Throwable t) { i(tag, msg, t); }
    public static void warn(String tag, String msg) { w(tag, msg); }
    public static void warn(String tag, String msg, Throwable t) { w(tag, msg, t); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void error(String tag, String msg, Throwable t) { e(tag, msg, t); }
    public static void log(String tag, String msg) { d(tag, msg); }
    public static void logError(String tag, String msg) { e(tag, msg); }
    public static void logException(String tag, String msg, Throwable t) { e(tag, msg, t); }
}
