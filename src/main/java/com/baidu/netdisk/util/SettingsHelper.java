package com.baidu.netdisk.util;

import android.content.Context;

import com.baidu.netdisk.util.config.SafeConfigFacade;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The user's settings: download directory, Wi-Fi only download, photo auto backup.
 */
public class SettingsHelper {

    /**
     * A non-root directory in the legacy "Setting" preferences wins and is copied into
     * SafeConfigFacade; else the SafeConfigFacade value; else the netdisk root.
     */
    public static String getDefaultDirectory(Context context) {
        String legacy = context.getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .getString("default_directory", GlobalConfig.netdiskRootPath);
        if (!legacy.equals(GlobalConfig.netdiskRootPath)) {
            SafeConfigFacade.setString("default_directory", legacy);
            return legacy;
        }
        return SafeConfigFacade.getStringOrDefault("default_directory", GlobalConfig.netdiskRootPath);
    }

    public static String getCacheDirectory(Context context) {
        return FileHelper.getCacheDirectory(getDefaultDirectory(context));
    }

    /** The cache file of a remote file, its folder created. */
    public static String getCacheFilePath(Context context, String path, String md5, long size, String filename) {
        String cachePath = FileHelper.buildCachePath(context, filename, path, md5, size, false);
        File dir = new File(cachePath).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return cachePath;
    }

    /** "millis,ip,random": the first non-loopback address, "" when there is none. */
    public static String generateRequestId() {
        String ip = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (ip.length() == 0 && !address.isLoopbackAddress()) {
                        ip = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.w("SettingsHelper", "no address", e);
        }
        return System.currentTimeMillis() + "," + ip + "," + (int) (Math.random() * 999999);
    }

    public static void setWifiOnlyDownload(boolean wifiOnly) {
        SafeConfigFacade.setBoolean("download_at_wifi", wifiOnly);
        SafeConfigFacade.reset();
    }

    /** Stores the defaults of the settings that have no value yet. */
    public static void initDefaultSettings() {
        if (!SafeConfigFacade.hasKey("download_at_wifi")) {
            SafeConfigFacade.setBoolean("download_at_wifi", true);
        }
        if (!SafeConfigFacade.hasKey("photo_auto_backup")) {
            SafeConfigFacade.setBoolean("photo_auto_backup", false);
        }
        SafeConfigFacade.reset();
    }

    /** Back to the default settings; with resetDirectory also to the default download directory. */
    public static void reset(boolean resetDirectory) {
        if (resetDirectory) {
            SafeConfigFacade.remove("default_directory");
        }
        SafeConfigFacade.remove("download_at_wifi");
        SafeConfigFacade.remove("photo_auto_backup");
        initDefaultSettings();
    }
}
