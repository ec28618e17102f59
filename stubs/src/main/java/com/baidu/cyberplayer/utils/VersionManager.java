// Stand-in for the video engine SDK's version info (com.baidu.cyberplayer.utils.VersionManager).
package com.baidu.cyberplayer.utils;

public class VersionManager {
    private static final VersionManager INSTANCE = new VersionManager();

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentVersion() {
        return "stand-in";
    }
}
