/*
 * Reports device facts: a device id that is computed once and cached, its reversed form, GPS state
 * and total memory. getDeviceId fills the static cache that getReversedDeviceId reads, so the
 * reversed form always follows the first id produced in the process.
 */
package com.baidu.netdisk.util;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtils {

    private static String cachedDeviceId;

    public static String getDeviceId() {
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        // The literal is stored before the telephony lookup, so it is what stays cached when no
        // TelephonyManager is available.
        cachedDeviceId = "000000011234564";
        Context context = NetDiskApplication.getAppContext();
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr != null) {
            String deviceId = tMgr.getDeviceId() + "";
            // An empty or all-zero telephony id is replaced by a hash of the id, the Android ID
            // and the line number, then reshaped by buildDeviceId.
            if (TextUtils.isEmpty(deviceId) || "000000000000000".equals(deviceId)) {
                String mPhoneNumber = tMgr.getLine1Number() + "";// 获取手机号码
                String mAndroidId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID)
                        + "";// 获取 Android ID
                deviceId = NetDiskUtils.md5Hex((deviceId + mAndroidId + mPhoneNumber).getBytes(), false);
                cachedDeviceId = buildDeviceId(deviceId);
            } else {
                cachedDeviceId = deviceId;
            }
        }
        return cachedDeviceId;
    }

    public static String getReversedDeviceId() {
        if (cachedDeviceId == null) {
            getDeviceId();
        }
        // Example: a cached id ABC123 gives 321CBA.
        return reverseString(cachedDeviceId);
    }

    private static String reverseString(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = s.length() - 1; i >= 0; i--) {
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Builds "D0" + first half + four picked characters + second half, then uppercases it. The
     * third character must be a hex digit, because it sets the start index. Example: a
     * 32-character input whose third character is 'a' gives idx 10 and picks positions 11, 19, 27
     * and 35 % 32 = 3, for a 38-character id.
     */
    private static String buildDeviceId(String deviceId) {
        StringBuffer sb = new StringBuffer();
        sb.append("D0");
        sb.append(deviceId.substring(0, deviceId.length() / 2));
        int idx = Integer.parseInt(Character.toString(deviceId.charAt(2)), 16);
        for (int i = 0; i < 4; i++) {
            sb.append(deviceId.charAt((idx + i * 8 + 1) % deviceId.length()));
        }
        sb.append(deviceId.substring(deviceId.length() / 2));
        return sb.toString().toUpperCase();
    }

    public static boolean isGpsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static long getTotalMemory() {
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2 = null;
        BufferedReader localBufferedReader = null;

        try {
            localBufferedReader = new BufferedReader(new FileReader(str1), 8);
            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
        } catch (FileNotFoundException e) {
            Logger.warn("DeviceManager", e.getMessage(), e);
        } catch (IOException e) {
            Logger.warn("DeviceManager", e.getMessage(), e);
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    Logger.warn("DeviceManager", e.getMessage(), e);
                }
            }
        }

        // The first line reads like "MemTotal:  2048000 kB"; the text between ':' and the first
        // 'k' is trimmed and parsed, giving 2048000, in kilobytes.
        return Integer.parseInt(str2.substring(str2.indexOf(':') + 1, str2.indexOf('k')).trim());
    }
}
