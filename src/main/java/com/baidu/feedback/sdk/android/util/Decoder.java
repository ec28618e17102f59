/*
 * Turns server text into raw bytes with Android Base64, trimming surrounding whitespace first.
 */
package com.baidu.feedback.sdk.android.util;

import android.util.Base64;

/** The feedback server sends its JSON answers Base64-encoded. */
public class Decoder {
    public static byte[] decode(String text) {
        return Base64.decode(text.trim(), Base64.DEFAULT);
    }
}
