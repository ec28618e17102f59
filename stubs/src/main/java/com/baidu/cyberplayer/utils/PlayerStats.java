// Stand-in for the video engine SDK's usage statistics (com.baidu.cyberplayer.utils.PlayerStats):
// it keeps the values it is given and sends nothing.
package com.baidu.cyberplayer.utils;

import android.content.Context;

public class PlayerStats {
    private static String coreVersion;
    private static String sdkVersion;
    private static String accessKey;
    private static PlayerStats instance;
    private Context context;

    public static synchronized PlayerStats getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerStats();
        }
        instance.context = context;
        return instance;
    }

    public static void setCoreVersion(String v) {
        coreVersion = v;
    }

    public static void setSdkVersion(String v) {
        sdkVersion = v;
    }

    public static void setAccessKey(String ak) {
        accessKey = ak;
    }

    public void init() {
        Logger.log("PlayerStats", "core " + coreVersion + ", sdk " + sdkVersion + ", ak set: "
                + (accessKey != null && accessKey.length() > 0) + ", context " + context);
    }
}
