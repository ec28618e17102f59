/*
 * Holds the android_path section, which gives a version and download URLs.
 */
package com.baidu.netdisk.io.model.filesystem;

import com.google.gson.annotations.SerializedName;

public class Config {

    @SerializedName("android_path")
    public AndroidPath androidPath;

    @Override
    public String toString() {
        return "Config [androidPath=" + androidPath + "]";
    }

}
