/*
 * Reads and writes the app's user settings: the setting switch, the download directory and the two
 * transfer defaults, plus two helpers for request ids. Every write through a config facade is
 * followed by that facade's reset(), a pairing each method keeps. The download directory is the
 * root for the cache folder and the cache file paths. It is kept in two stores, the older
 * "Setting" preferences and SafeConfigFacade, which getDefaultDirectory reconciles on every call.
 */
package com.baidu.netdisk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SettingsHelper
{
    private static final String SETTING_SWITCH_KEY = "setting_switch";

    /**
     * Goes through ConfigFacade, not SafeConfigFacade like the other settings here.
     */
    public static void saveSetting(boolean enable)
    {
        ConfigFacade.setBoolean(SETTING_SWITCH_KEY, enable);
        ConfigFacade.reset();
    }

    public static String getDefaultDirectory(Context context)
    {
        // Mode 0 is Context.MODE_PRIVATE; the default value means an absent key reads as the root
        // path.
        SharedPreferences preferences = context.getSharedPreferences("Setting", 0);
        String defaultDir = preferences.getString("default_directory", GlobalConfig.netdiskRootPath);
        // A non-default value in the old "Setting" preferences wins and is copied into
        // SafeConfigFacade. Otherwise the SafeConfigFacade value, or the default, is returned.
        if (!defaultDir.equals(GlobalConfig.netdiskRootPath))
        {
            // The copy is written on every call that finds a non-default old value, and is
            // followed by reset().
            SafeConfigFacade.setString("default_directory", defaultDir);
            SafeConfigFacade.reset();
        } else if (!SafeConfigFacade.getStringOrDefault("default_directory", GlobalConfig.netdiskRootPath).equals(GlobalConfig.netdiskRootPath))
        {
            defaultDir = SafeConfigFacade.getStringOrDefault("default_directory", GlobalConfig.netdiskRootPath);
        } else defaultDir = SafeConfigFacade.getStringOrDefault("default_directory", GlobalConfig.netdiskRootPath);
        return defaultDir;
    }

    public static String getCacheDirectory(Context context)
    {
        // Follows the current default directory on every call, e.g. "/sdcard/dir" gives
        // "/sdcard/dir/.cache".
        String defaultDirectory = getDefaultDirectory(context);
        String cacheDir = defaultDirectory + "/.cache";
        return cacheDir;
    }

    public static String getCacheFilePath(Context context, String filePath, String dfsType, long trafficType, String fileMd5)
    {
        String cacheDirectory = getCacheDirectory(context);
        String cacheDir = cacheDirectory + filePath;
        // The folder is the account id plus the directory part of filePath, under the .cache
        // folder. The returned path comes from buildCacheFilePath, not from this folder.
        String cacheSubDir = "/" + AccountUtils.getInstance().getAccountId() + FileHelper.getDirectoryPath(filePath);
        String filePathStr = FileHelper.buildCachePath(context, fileMd5, filePath, dfsType, trafficType, true);
        // Make sure the per-account cache folder exists
        File file = new File(cacheDirectory + cacheSubDir);
        if (!file.exists())
        {
            // mkdirs also creates the .cache folder and any missing parents.
            file.mkdirs();
            Logger.log("Setting", "make dir= " + cacheDirectory + cacheSubDir);
        }
        return filePathStr;
    }

    public static String getLocalIpAddress()
    {
        try
        {
            // Walks every interface and every address of each; the raw Enumeration types need the
            // casts below.
            Enumeration enNetI = NetworkInterface.getNetworkInterfaces();
            do
            {
                if (!enNetI.hasMoreElements())
                    break;
                NetworkInterface netI = (NetworkInterface)enNetI.nextElement();
                Enumeration enumIpAddr = netI.getInetAddresses();
                do
                {
                    if (!enumIpAddr.hasMoreElements())
                        break;
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                    // Returns the first non-loopback address of the first interface that has one,
                    // IPv4 or IPv6. With no such address, or on any exception, the result is "".
                    if (!inetAddress.isLoopbackAddress())
                        return inetAddress.getHostAddress().toString();
                }
                while (true);
            }
            while (true);
        }
        catch (SocketException ex)
        {
            Logger.log("WifiPreference IpAddress", ex.toString());
        }
        catch (Exception ex)
        {
            Logger.log("WifiPreference IpAddress", ex.toString());
        }
        return "";
    }

    public static String generateRequestId()
    {
        // Math.random() is below 1 and the cast truncates, so this ranges 0 to 999998.
        int random = (int)(Math.random() * 999999);
        // The format is "millis,ip,random". An empty IP gives two commas in a row.
        String uniqueId = System.currentTimeMillis() + "," + getLocalIpAddress() + "," + random;
        return uniqueId;
    }

    /**
     * Writes the defaults only where reading them gives the default, so values the user changed
     * survive; reset() relies on this after removing the keys.
     */
    public static void initDefaultSettings()
    {
        // Reads true when the key is absent, so the default gets stored explicitly. An existing
        // false is left untouched.
        if (SafeConfigFacade.getBooleanOrDefault("download_at_wifi", true))
        {
            SafeConfigFacade.setBoolean("download_at_wifi", true);
        }
        // Writes false only when the value already reads false, which stores the default for an
        // absent key.
        if (!SafeConfigFacade.getBooleanOrDefault("photo_auto_backup", false))
        {
            SafeConfigFacade.setBoolean("photo_auto_backup", false);
        }
        SafeConfigFacade.reset();
    }

    public static void setWifiOnlyDownload(boolean wifiOnly)
    {
        SafeConfigFacade.setBoolean("download_at_wifi", wifiOnly);
        SafeConfigFacade.reset();
    }

    /** Back to the default settings; with resetDirectory also to the default download directory. */
    public static void reset(boolean resetDirectory)
    {
        // After the keys are removed, initDefaultSettings stores download_at_wifi true and
        // photo_auto_backup false. The removed directory then reads as
        // GlobalConfig.netdiskRootPath, unless the old "Setting" preferences still hold a
        // different value, which getDefaultDirectory would copy back in.
        if (resetDirectory)
        {
            SafeConfigFacade.remove("default_directory");
        }
        SafeConfigFacade.remove("download_at_wifi");
        SafeConfigFacade.remove("photo_auto_backup");
        initDefaultSettings();
    }
}
