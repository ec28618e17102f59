/*
 * Keeps settings as strings in an in-memory java.util.Properties table that is backed by a file in
 * the app's shared_prefs directory, named by the subclass's getConfigName. Getters go through
 * load, which reads the file only while the table is empty. Typed getters and setters convert
 * values to and from strings. put and remove change memory only, until save writes the whole table
 * back.
 */
package com.baidu.netdisk.util.config;

import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/********************************************
 * 此类管理SharedPrefs的配置文件
 *********************************************/

abstract class SharedPrefsConfig {
    private static final String logTag = SharedPrefsConfig.class.getSimpleName();

    /**
     * The emptiness of this table decides whether load reads the file again, and save locks on it
     * while writing.
     */
    protected Properties properties = new Properties();
    /**
     * save appends the file name straight onto this path, so the trailing slash is needed.
     */
    protected final String prefsDir = "/data/data/" + GlobalConfig.appPackageName + "/shared_prefs/";

    public SharedPrefsConfig() {
        load();
    }

    public String getString(String key) {
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defval) {
        // Once the table has any entry, load does no I/O, so later outside changes to the file go
        // unseen. If loading fails, the default is returned without consulting memory.
        if(load()) {
            return properties.getProperty(key, defval);
        }

        return defval;
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defval) {
        // Only "true", in any letter case, gives true, so a stored "1" or "yes" yields false
        // rather than the default.
        return Boolean.parseBoolean(getStringOrDefault(key, String.valueOf(defval)));
    }

    public int getInt(String key) {
        return getIntOrDefault(key, -1);
    }

    public int getIntOrDefault(String key, Integer defval) {
        // The stored text must be a decimal int or parseInt throws NumberFormatException; getInt's
        // -1 default travels as "-1" and is parsed back.
        return Integer.parseInt(getStringOrDefault(key, String.valueOf(defval)));
    }

    public long getLongOrDefault(String key, long defval) {
        return Long.parseLong(getStringOrDefault(key, String.valueOf(defval)));
    }

    public long getLong(String key) {
        return getLongOrDefault(key, -1L);
    }

    public void putString(String key, String value) {
        // A null value is dropped, leaving any earlier value for the key unchanged.
        if (value != null)
            properties.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        this.putString(key, String.valueOf(value));
    }

    public void putInt(String key, Integer value) {
        this.putString(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        this.putString(key, String.valueOf(value));
    }

    public boolean contains(String key) {
        return properties != null && key != null && properties.containsKey(key);
    }

    /**
     * 移除指定的key对应的value
     * @param key
     */
    public void remove(String key) {
        properties.remove(key);
    }
    
    /**
     * Errors are logged and swallowed, so the caller cannot tell whether the file was written.
     */
    public void save() {
        FileOutputStream fos = null;
        try {
            final String configName = getConfigName();
            synchronized (properties) {
                fos = new FileOutputStream(this.prefsDir + configName);
                properties.store(fos, "");
            }

        } catch (FileNotFoundException e) {
            Logger.debug(logTag, "", e);
        } catch (IOException e) {
            Logger.debug(logTag, "", e);
        }finally{
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.debug(logTag, "", e);
                }
            }
        }
    }

    /**
     * 当 SharedPrefsConfig.properties 为空时，重载 SharedPrefsConfig.properties
     */
    protected boolean load() {
        // Because reloading depends on emptiness, an empty file causes a disk read on every getter
        // call.
        if (properties == null || properties.size() == 0) {
            // 从文件中读取配置
            FileInputStream fis = null;
            try {
                File dir = new File(this.prefsDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Logger.info(logTag, "config name=" + getConfigName());
                File prefsFile = new File(this.prefsDir, getConfigName());

                // The subclass hook runs after the directory exists and before the file is created
                // and read.
                createFile();

                if (!prefsFile.exists()) {
                    prefsFile.createNewFile();
                }

                fis = new FileInputStream(prefsFile);
                properties.load(fis);
            } catch (FileNotFoundException e) {
                Logger.debug(logTag, "", e);
                return false;
            } catch (IOException e) {
                Logger.debug(logTag, "", e);
                return false;
            }finally{
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Logger.debug(logTag, "", e);
                    }
                }
            }
        }

        return true;
    }

    /** 代子类实现，返回此子类管理的配置文件名称 */
    protected abstract String getConfigName();

    /** 读取配置文件前调用，供子类做准备工作 */
    protected abstract void createFile();
}
