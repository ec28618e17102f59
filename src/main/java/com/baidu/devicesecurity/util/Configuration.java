/*
 * Builds the device security report addresses and the cloud picture folder, reading optional
 * overrides from a properties file once, when the single instance is built. getInstance must run
 * first: it loads the file with the first caller's context, and every later call gets that same
 * object. Each prefix getter prefers its loaded key. Otherwise it builds the address from
 * serverBase(), a JVM system property with a fixed default host.
 */
package com.baidu.devicesecurity.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Server addresses of find-my-phone. The file CONFIG_FILE in the app's files folder may set
 * upload_prefix and feedback_prefix; else they follow the app's server address, the setting
 * "netdisk.server.base" (as the app's ServerUrls reads it).
 */
public class Configuration {
    private static final String UPLOAD_FILE_PATH = "/apps/devicesecurity/";
    private static final String DEFAULT_HOST = "https://pcs.baidu.com";
    /**
     * Created lazily by getInstance and kept for the process, so changes to the file after the
     * first call are never read.
     */
    private static Configuration sInstance;
    private final Properties mProperties = new Properties();

    private Configuration(Context context) {
        File file = new File(context.getFilesDir(), SecurityConstData.CONFIG_FILE);
        // Without the file the properties stay empty and both getters fall back to serverBase(). A
        // read error is logged, and any keys loaded before it stay in place.
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                mProperties.load(in);
            } catch (IOException e) {
                DSLogger.e("Configuration", e.toString());
            } finally {
                // Closing in finally releases the stream on both the success and the error path; a
                // failed close is only logged.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    DSLogger.e("Configuration", e.toString());
                }
            }
        }
    }

    public static synchronized Configuration getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Configuration(context);
        }
        return sInstance;
    }

    /** Where bind, unbind, anti-theft and the device's own reports go; carries a query. */
    public String getUploadPrefix() {
        return mProperties.getProperty(SecurityConstData.URL_UPLOAD_PREFIX,
                serverBase() + "/rest/2.0/xcloud/dm?method=upload");
    }

    /** Where the replies to pushed commands go; carries a query. */
    public String getFeedbackPrefix() {
        return mProperties.getProperty(SecurityConstData.URL_FEEDBACK_PREFIX,
                serverBase() + "/rest/2.0/xcloud/dm?method=feedback");
    }

    public static String serverBase() {
        String base = System.getProperty("netdisk.server.base", DEFAULT_HOST);
        // Drops one trailing slash so the appended path joins with a single slash; a base ending
        // in two slashes keeps one.
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** Cloud folder of uploaded pictures. */
    public String getUploadFilePath() {
        return UPLOAD_FILE_PATH;
    }
}
