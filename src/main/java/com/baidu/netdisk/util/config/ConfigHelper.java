/*
 * Lazily created singleton wrapping one EncryptedConfig, giving string and int lookups with
 * caller-supplied defaults and writing whole property sets back through it. getInstance uses
 * double-checked locking on a private lock object. A successful save drops the singleton, so the
 * next getInstance builds a fresh helper and EncryptedConfig instead of reusing the one whose file
 * was just replaced.
 */
package com.baidu.netdisk.util.config;

import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 加密配置文件的属性文件
 */
public class ConfigHelper {

    private static ConfigHelper instance = null;
    private static Object lock = new Object();

    private EncryptedConfig config = null;

    private ConfigHelper() {

        config = new EncryptedConfig();
    }

    public static ConfigHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConfigHelper();
                }
            }
        }
        return instance;
    }

    public void save(Properties prop) {
        if (config.saveProperties(prop)) {
            instance = null;
        }
    }

    public ArrayList<NameValuePair> getSystemInfoParams() {
        ArrayList<NameValuePair> systemInfoParams = new ArrayList<NameValuePair>();
        // Reads three version keys, each passed "0" as its default, and sends them under shorter
        // parameter names.
        systemInfoParams.add(new BasicNameValuePair("android_path", getString(
                "android_path_version", "0")));
        systemInfoParams.add(new BasicNameValuePair("system_limit", getString(
                "system_limit_version", "0")));
        systemInfoParams.add(new BasicNameValuePair("application", getString(
                "application_version", "0")));

        return systemInfoParams;
    }

    public String getString(final String key, final String defaultValue) {
        return config.getStringOrDefault(key, defaultValue);
    }

    public int getInt(final String key, final Integer defaultValue) {
        return config.getIntOrDefault(key, defaultValue);
    }

}
