/*
 * Groups the config sections read from JSON keys android_path, application and system_limit.
 */
package com.baidu.netdisk.io.model.filesystem;

import com.google.gson.annotations.SerializedName;

public class CfgConfig {

    private static final String TAG = "CfgConfig";

    @SerializedName("android_path")
    public AndroidPath androidPath;

    @SerializedName("application")
    public CfgConfigApplication cfgConfigApplication;
    
    @SerializedName("system_limit")
    public CfgConfigSystemLimit cfgConfigSystemLimit;
    
    @Override
    public String toString() {
        // Prints only androidPath, under the label Config.
        return "Config [androidPath=" + androidPath + "]";
    }

}
