/*
 * Holds the album backup interval as a string, read from JSON key android_album_backup_interval.
 */
package com.baidu.netdisk.io.model.filesystem;

import com.google.gson.annotations.SerializedName;

public class CfgConfigSystemLimit {

    private static final String TAG = "CfgConfigSystemLimit";
    @SerializedName("android_album_backup_interval")
    public String albumBackupInterval;

}
