/*
 * Holds debug overrides for server domains, login parameters and the environment type, read
 * through PropertyFile from netdiskdebugset at the root of external storage. The file is read
 * once, when getInstance first builds the singleton, and only if Logger.isDebugEnabled() is true
 * at that moment. Later changes to the file or to the debug flag are not seen. Every getter
 * returns null when no file was loaded; otherwise it returns whatever PropertyFile gives for its
 * key.
 */
package com.baidu.netdisk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads debug settings from the "netdiskdebugset" file on external storage when debugging is enabled.
 */
public class DebugSetConfig {

    private static DebugSetConfig instance = null;
    private PropertyFile debugSetFile;

    private DebugSetConfig() {
        // With debug logging off, external storage is not touched at all.
        if (Logger.isDebugEnabled()) {
            String sCardPath = String.valueOf(Environment
                .getExternalStorageDirectory());
            try {
                File f = new File(sCardPath + "/netdiskdebugset"); 
                // A missing file, or one that fails to load, leaves debugSetFile null instead of
                // throwing.
                if (f.exists()) {
                    debugSetFile = new PropertyFile(f.getAbsolutePath());
                }
            } catch (FileNotFoundException e) {
                Logger.logException("DebugSetConfig", e.getMessage(), e);
            } catch (IOException e) {
                Logger.logException("DebugSetConfig", e.getMessage(), e);
            }
        }
    }

    public static DebugSetConfig getInstance() {
        if (instance == null) {
            instance = new DebugSetConfig();
        }
        return instance;
    }
    
    public String getPassportDomain() {
    	return (debugSetFile != null) ? debugSetFile.getProperty("passport_domain") : null;
    }
    
    public String getVideoPlayDomain() {
    	return (debugSetFile != null) ? debugSetFile.getProperty("video_play_domain") : null;
    }
    
    public String getPcsDomain() {
    	return (debugSetFile != null) ? debugSetFile.getProperty("pcs_domain") : null;
    }

    public String getPanDomain() {
    	return (debugSetFile != null) ? debugSetFile.getProperty("pan_domain") : null;
    }

    public String getReportDomain() {
    	return (debugSetFile != null) ? debugSetFile.getProperty("report_domain") : null;
    }
    
    public String getPassportTemplate() {
    	return (debugSetFile != null) ? debugSetFile.getProperty("passport_tpl") : null;
    }
    
    public String getPassportAppId() {
    	return (debugSetFile != null) ? debugSetFile.getProperty("passport_appid") : null;
    }
    
    public String getPassportKey() {
    	return (debugSetFile != null) ? debugSetFile.getProperty("passport_key") : null;
    }

    public String getEnvType() {
        return (debugSetFile != null) ? debugSetFile.getProperty("env_type") : null;
    }

    public String getXcloudPhotoDomain() {
        return (debugSetFile != null) ? debugSetFile.getProperty("xcloud_photo") : null;
    }

    public String getXcloudLockDomain() {
        return (debugSetFile != null) ? debugSetFile.getProperty("xcloud_lock") : null;
    }
}
