/*
 * Static facade that forwards every read, write and removal to one shared SharedPrefsConfig,
 * created at class load as a DefaultConfig. No accessor checks store for null, so after
 * clearInstance callers must run ensureInstance before using any getter or setter. Both reset and
 * reloadAsync end in the store's save; reloadAsync does it on a new low-priority thread through
 * ReloadTask.
 */
package com.baidu.netdisk.util.config;

public class ConfigFacade {
    /**
     * Shared by all static methods; only ensureInstance replaces it and only clearInstance nulls
     * it.
     */
    private static SharedPrefsConfig store = new DefaultConfig();

    public static String getString(String priKey) {
        return store.getString(priKey);
    }

    public static String getStringOrDefault(String priKey, String defaultValue) {
        return store.getStringOrDefault(priKey, defaultValue);
    }

    public static boolean hasKey(String priKey) {
        return store.contains(priKey);
    }

    public static boolean getBooleanOrDefault(String priKey, boolean defaultValue) {
        return store.getBooleanOrDefault(priKey, defaultValue);
    }

    public static int getIntOrDefault(String priKey, Integer defaultValue) {
        return store.getIntOrDefault(priKey, defaultValue);
    }

    public static long getLongOrDefault(String priKey, long defaultValue) {
        return store.getLongOrDefault(priKey, defaultValue);
    }

    public static long getLong(String priKey) {
        return store.getLong(priKey);
    }

    public static void setString(String pref, String newValue) {
        store.putString(pref, newValue);
    }

    public static void setBoolean(String pref, boolean newValue) {
        store.putBoolean(pref, newValue);
    }

    public static void setInt(String pref, Integer newValue) {
        store.putInt(pref, newValue);
    }

    public static void setLong(String pref, long newValue) {
        store.putLong(pref, newValue);
    }

    public static boolean getBoolean(String priKey) {
        return store.getBoolean(priKey);
    }

    public static void remove(String priKey) {
        store.remove(priKey);
    }

    public static void reset() {
        store.save();
    }

    public static void reloadAsync() {
        new Thread(new ReloadTask()).start();
    }

    /**
     * Synchronized together with ensureInstance, while the accessors read store without locking.
     */
    public static synchronized void clearInstance() {
        store = null;
    }

    /**
     * 确保单例的实例化 如果单例为空。则新建一个单例
     */
    public static synchronized void ensureInstance() {
        if (null == store) {
            store = new DefaultConfig();
        }
    }
}
