/*
 * Builds the browser's app-from value by Base64-encoding the given string through EncodeUtils,
 * without line breaks.
 */
package com.baidu.feedback.sdk.android.util;

public class Utils {
    /** The "app from" value handed to the browser: the encrypted package name, encoded. */
    public static String getAppFrom(String encryptedPackageName) {
        return EncodeUtils.encode(encryptedPackageName);
    }
}
