/*
 * Turns a string into gzip bytes held in memory.
 */
package com.baidu.netdisk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip of text sent to the server.
 */
public class ZipUtils {

    /** The UTF-8 bytes of the text, gzipped; null when that fails. */
    public static byte[] gzipCompress(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            GZIPOutputStream out = new GZIPOutputStream(bytes);
            out.write(text.getBytes("UTF-8"));
            // Closing finishes the gzip stream and writes its trailer, so it must come before
            // toByteArray(); a null text throws before this and is not caught.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            Logger.w("ZipUtils", "gzip failed", e);
            return null;
        }
    }
}
