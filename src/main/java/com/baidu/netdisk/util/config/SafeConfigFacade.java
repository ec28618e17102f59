/*
 * Static facade over one shared UserConfig store that mirrors ConfigFacade but tolerates a null
 * store. Every getter checks for null first and then returns a fallback: the caller's default
 * where one is given, otherwise an empty string, false, or -1 for int and long. Setters, remove
 * and reset do nothing while the store is null, so writes made between clearInstance and
 * ensureInstance are lost rather than failing.
 */
package com.baidu.netdisk.util.config;

/**
 * SharedPreference的一个单例外观类
 */
public class SafeConfigFacade {
    /**
     * Only ensureInstance replaces it, with a new UserConfig, and only clearInstance nulls it.
     */
    private static SharedPrefsConfig store = new UserConfig();

    public static String getString(String priKey) {
        return store == null ? "" : store.getString(priKey);
    }

    public static String getStringOrDefault(String priKey, String defaultValue) {
        return store != null ? store.getStringOrDefault(priKey, defaultValue) : defaultValue;
    }

    public static boolean hasKey(String priKey) {
        return store == null ? false : store.contains(priKey);
    }

    public static boolean getBooleanOrDefault(String priKey, boolean defaultValue) {
        return store != null ? store.getBooleanOrDefault(priKey, defaultValue) : defaultValue;
    }

    public static int getInt(String priKey) {
        // Without a store this returns -1, which callers cannot tell apart from a stored -1.
        return store == null ? -1 : store.getInt(priKey);
    }

    public static int getIntOrDefault(String priKey, Integer defaultValue) {
        return store == null ? defaultValue : store.getIntOrDefault(priKey, defaultValue);
    }

    public static long getLongOrDefault(String priKey, long defaultValue) {
        return store != null ? store.getLongOrDefault(priKey, defaultValue) : defaultValue;
    }

    public static long getLong(String priKey) {
        return store == null ? -1 : store.getLong(priKey);
    }

    public static void setString(String pref, String newValue) {
        if (store != null) {
            store.putString(pref, newValue);
        }
    }

    public static void setBoolean(String pref, boolean newValue) {
        if (store != null) {
            store.putBoolean(pref, newValue);
        }
    }

    public static void setInt(String pref, Integer newValue) {
        if (store != null) {
            store.putInt(pref, newValue);
        }
    }

    public static void setLong(String pref, long newValue) {
        if (store != null) {
            store.putLong(pref, newValue);
        }
    }

    public static boolean getBoolean(String priKey) {
        return store == null ? false : store.getBoolean(priKey);
    }

    public static void remove(String priKey) {
        if (store != null) {
            store.remove(priKey);
        }
    }

    public static void reset() {
        if (store != null) {
            store.save();
        }
    }

    /**
     * Starts a new thread on every call; each one runs SafeReloadTask, which saves the store at
     * the lowest priority.
     */
    public static void reloadAsync() {
        new Thread(new SafeReloadTask()).start();
    }

    public static synchronized void clearInstance() {
        store = null;
    }

    public static synchronized void ensureInstance() {
        if (null == store) {
            store = new UserConfig();
        }
    }
}
