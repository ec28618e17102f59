/*
 * Global configuration kept in the file globalbaidunetdisk.ini under prefsDir.
 */
package com.baidu.netdisk.util.config;

import com.baidu.netdisk.NetDiskApplication;

import java.io.File;
import java.util.Properties;

class DefaultConfig extends SharedPrefsConfig {
    private static final String TAG = DefaultConfig.class.getSimpleName();
    protected Properties properties2 = new Properties();

    @Override
    protected String getConfigName() {
        return "globalbaidunetdisk.ini";

    }

    @Override
    protected void createFile() {
        File globalFile = new File(prefsDir, getConfigName());
        // Only while the global file is absent are baidunetdisk.ini and the yidisk.db database
        // deleted; once it exists, both deletions are skipped.
        if (!globalFile.exists()) {
            File deleteFile = new File(prefsDir, "baidunetdisk.ini");
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
            NetDiskApplication.getAppContext().deleteDatabase("yidisk.db");
        }
    }
}
