// Stand-in for the video engine SDK's device probe (com.baidu.cyberplayer.utils.DeviceInfo).
package com.baidu.cyberplayer.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;

public class DeviceInfo {

    public static class CpuInfo {
        public String cpuType;
        public int cpuCount;
        /** kHz, 0 when unknown */
        public long maxFrequency;
    }

    public static CpuInfo getCpuInfo() {
        CpuInfo info = new CpuInfo();
        info.cpuType = Build.CPU_ABI;
        info.cpuCount = Runtime.getRuntime().availableProcessors();
        try {
            BufferedReader r = new BufferedReader(new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                info.maxFrequency = Long.parseLong(r.readLine().trim());
            } finally {
                r.close();
            }
        } catch (Exception e) {
            info.maxFrequency = 0;
        }
        return info;
    }

    /**
     * 0..1: cores times GHz (1 GHz when unknown) against the pixels of a 720p screen.
     */
    public static double getDeviceAbility(CpuInfo cpu, int width, int height) {
        double ghz = cpu.maxFrequency > 0 ? cpu.maxFrequency / 1000000.0 : 1.0;
        double pixels = Math.max(1, width * (double) height) / (1280 * 720);
        return Math.min(1.0, cpu.cpuCount * ghz / 4.0 / Math.max(pixels, 0.25));
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
