/*
 * Wraps android.util.Base64 so malformed input gives null instead of an exception.
 */
package com.baidu.netdisk.util.encryption;

import android.util.Base64;

/**
 * Decodes the Base64 text of a pushed message.
 */
public class StringDecoder {

    /** The decoded bytes, null when the text is not Base64. */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
