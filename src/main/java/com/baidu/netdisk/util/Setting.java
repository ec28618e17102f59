package com.baidu.netdisk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.config.ConfigManager;
import com.baidu.netdisk.util.config.ConfigStore;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Setting
{
    public static void saveSetting(boolean enable)
    {
        ConfigStore.putBoolean(Constants.SETTING_SWITCH_KEY, enable);
        ConfigStore.commit();
    }

    public static String getDefaultDirectory(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("Setting", 0);
        String defaultDir = preferences.getString("default_directory", Constants.DEFAULT_DIRECTORY);
        // A non-default value in the old "Setting" preferences wins and is copied into
        // ConfigManager. Otherwise the ConfigManager value, or the default, is returned.
        if (!defaultDir.equals(Constants.DEFAULT_DIRECTORY))
        {
            ConfigManager.putString("default_directory", defaultDir);
            ConfigManager.commit();
        } else if (!ConfigManager.getString("default_directory", Constants.DEFAULT_DIRECTORY).equals(Constants.DEFAULT_DIRECTORY))
        {
            defaultDir = ConfigManager.getString("default_directory", Constants.DEFAULT_DIRECTORY);
        } else defaultDir = ConfigManager.getString("default_directory", Constants.DEFAULT_DIRECTORY);
        return defaultDir;
    }

    public static String getCacheDirectory(Context context)
    {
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
        String cacheSubDir = "/" + AccountUtils.getInstance().getAccountId() + FileHelper.getDirectoryPart(filePath);
        String filePathStr = FileHelper.buildCacheFilePath(context, fileMd5, filePath, dfsType, trafficType, true);
        // Make sure the per-account cache folder exists
        File file = new File(cacheDirectory + cacheSubDir);
        if (!file.exists())
        {
            file.mkdirs();
            AppLog.log("Setting", "make dir= " + cacheDirectory + cacheSubDir);
        }
        return filePathStr;
    }

    public static String getLocalIpAddress()
    {
        try
        {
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
            AppLog.log("WifiPreference IpAddress", ex.toString());
        }
        catch (Exception ex)
        {
            AppLog.log("WifiPreference IpAddress", ex.toString());
        }
        return "";
    }

    public static String generateUniqueId()
    {
        // Math.random() is below 1 and the cast truncates, so this ranges 0 to 999998.
        int random = (int)(Math.random() * 999999);
        // The format is "millis,ip,random". An empty IP gives two commas in a row.
        String uniqueId = System.currentTimeMillis() + "," + getLocalIpAddress() + "," + random;
        return uniqueId;
    }

    public static void initDefaultSettings()
    {
        // Reads true when the key is absent, so the default gets stored explicitly. An existing
        // false is left untouched.
        if (ConfigManager.getBoolean("download_at_wifi", true))
        {
            ConfigManager.putBoolean("download_at_wifi", true);
        }
        // Writes false only when the value already reads false, which stores the default for an
        // absent key.
        if (!ConfigManager.getBoolean("photo_auto_backup", false))
        {
            ConfigManager.putBoolean("photo_auto_backup", false);
        }
        ConfigManager.commit();
    }
}
