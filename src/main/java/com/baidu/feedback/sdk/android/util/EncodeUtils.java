/*
 * Converts strings or bytes to Base64 text without line breaks, so the result stays on one line,
 * and converts such text back to bytes.
 */
package com.baidu.feedback.sdk.android.util;

import android.util.Base64;

/** Base64 text form of (already encrypted) data handed to other apps, and back. */
public class EncodeUtils {
    public static String encode(String text) {
        // The text is turned into bytes with the platform default charset.
        return encode(text.getBytes());
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
