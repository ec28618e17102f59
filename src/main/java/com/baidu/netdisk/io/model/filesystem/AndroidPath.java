/*
 * Holds a version number and an array of download URLs, read from JSON key browser_download_url.
 */
package com.baidu.netdisk.io.model.filesystem;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AndroidPath {

    public int ver;
    @SerializedName("browser_download_url")
    public String[] browserDownloadUrl;

    @Override
    public String toString() {
        return "AndroidPath [ver=" + ver + ", browserDownloadUrl=" + Arrays.toString(browserDownloadUrl) + "]";
    }

}
