/*
 * Computes MD5 digests of text or bytes, converts between byte arrays and uppercase hex text, and
 * folds a digest down to four bytes by XOR. The methods are static and keep no state;
 * digest(String) encodes the text and hands the bytes to digest(byte[]), whose output can go to
 * toHex or cuttleMD5.
 */
package com.baidu.commoncontact.tool;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final int MD5_SEGMENT_COUNT = 4;
    private static final int MD5_SEGMENT_BYTE_LENTH = 4;

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
    
    /**
     * The result takes the length of a1, so a2 must be at least as long; cuttleMD5 always passes
     * two 4-byte segments.
     */
    private static byte[] xorBytes(byte[] a1, byte[] a2) {
        byte[] expectArray = new byte[a1.length];
        for (int i = 0; i < a1.length; i++) {
            expectArray[i] = (byte) (a1[i] ^ a2[i]);
        }
        return expectArray;
    }
    
    public static byte[] cuttleMD5(byte[] md5of16) {
        // Only the first 16 bytes are used, and a shorter or null input gives null.
        if (md5of16 == null || md5of16.length < 16) {
            return null;
        }
        byte[][] md5of16Segs = new byte[MD5_SEGMENT_COUNT][MD5_SEGMENT_BYTE_LENTH];
        for (int i = 0; i < MD5_SEGMENT_COUNT; i++) {
            System.arraycopy(md5of16, i * MD5_SEGMENT_BYTE_LENTH, md5of16Segs[i], 0,
                    MD5_SEGMENT_BYTE_LENTH);
        }
        // The four 4-byte segments are XORed together, so segments whose first bytes are 01, 02,
        // 04 and 08 give 0F there.
        byte[] md5of8 = md5of16Segs[0];
        for (int i = 1; i < MD5_SEGMENT_COUNT; i++) {
            md5of8 = xorBytes(md5of8, md5of16Segs[i]);
        }
        return md5of8;
    }

    public static byte[] digest(String str) {
        return digest(str, "UTF-8");
    }

    public static byte[] digest(String str, String encode) {
        byte[] ret = null;

        // Null or empty text and an unknown encoding name both end with a null result.
        if (!TextUtils.isEmpty(str)) {
            try {
                ret = digest(str.getBytes(encode));
            }
            catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public static byte[] digest(byte[] bytes) {
        byte[] ret = null;
        try {
            // Each call gets its own MessageDigest, so no digest state is shared; without an MD5
            // provider the result is null.
            java.security.MessageDigest digester = java.security.MessageDigest
                    .getInstance("MD5");
            digester.reset();
            digester.update(bytes);
            ret = digester.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static byte[] toBytes(String s) {
        byte[] result = null;
        if (s == null || s.equals("")) {
            return result;
        }
        // Uppercasing lets lowercase hex reach charToByte, e.g. "1f" becomes 1 << 4 | 15 = 31; the
        // halved length drops an odd trailing character.
        s = s.toUpperCase();
        int length = s.length() / 2;
        char[] hexChars = s.toCharArray();
        result = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            result[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return result;

    }

    public static final String toHex(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking turns a signed byte into 0..255, so -1 becomes 255 and prints as FF.
            int bt = b[i] & 0xff;
            String bh = Integer.toHexString(bt).toUpperCase();
            // Pads single-digit values to two characters, e.g. 10 becomes 0A, so toBytes can read
            // the text back in pairs.
            if (bh.length() == 1) {
                sb.append('0');
            }
            sb.append(bh);
        }
        return sb.toString();
    }
}
