/*
 * MD5 helpers: hash a string or bytes, convert bytes to and from uppercase hex, and fold a 16-byte
 * digest into 4 bytes by XOR. An unsupported charset or a missing MD5 algorithm is logged and
 * turns into a null result instead of an exception.
 */
package com.baidu.common.tool;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final int MD5_SEGMENT_COUNT = 4;
    private static final int MD5_SEGMENT_BYTE_LENTH = MD5_SEGMENT_COUNT;

    private static byte charToByte(char c) {
        // Gives the value 0-15 of an uppercase hex digit; any other character gives -1. toBytes
        // calls this only after uppercasing its input.
        return (byte) ((byte) "0123456789ABCDEF".indexOf(c));
    }

    /**
     * 将16字节的md5值压缩为4个字节的数据，该缩编算法采用简单的异或.
     *
     * @param input 缩编前的数据
     * @return 输入为16字节以上的数据才有返回,否则即为非法，返回为null.
     */
    public static byte[] cuttleMD5(byte[] input) {
        if (input == null || input.length < 16) {
            return null;
        }

        // Four 4-byte segments cover input bytes 0-15, and bytes past 16 are ignored. XORing the
        // segments makes output byte i equal input[i]^input[i+4]^input[i+8]^input[i+12].
        byte[][] result = new byte[MD5_SEGMENT_COUNT][MD5_SEGMENT_BYTE_LENTH];
        for (int i = 0; i < MD5_SEGMENT_COUNT; i++) {
            System.arraycopy(input, i * MD5_SEGMENT_BYTE_LENTH, result[i], 0,
                    MD5_SEGMENT_BYTE_LENTH);
        }
        byte[] mixResult = result[0];
        for (int i = 1; i < MD5_SEGMENT_COUNT; i++) {
            mixResult = xorBytes(mixResult, result[i]);
        }

        return mixResult;
    }

    public static byte[] digest(String input) {
        return digest(input, "UTF-8");
    }

    public static byte[] digest(String input, String charset) {
        byte[] output = null;
        // Null or empty input skips hashing and returns null, as does an unsupported charset name.
        if (!TextUtils.isEmpty(input)) {
            try {
                byte[] bytes = input.getBytes(charset);
                output = digest(bytes);
            } catch (UnsupportedEncodingException e) {
                BaiduLogUtil.printException(e);
            }
        }
        return output;
    }

    public static byte[] digest(byte[] input) {
        byte[] output = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input);
            output = md.digest();
        } catch (NoSuchAlgorithmException e) {
            BaiduLogUtil.printException(e);
        }
        return output;
    }

    public static byte[] toBytes(String hex) {
        if (hex != null && !hex.equals("")) {
            hex = hex.toUpperCase();
            // Each pair of characters becomes one byte, high digit first: "0aff" becomes {0x0A,
            // 0xFF}. An odd final character is dropped.
            int length = hex.length() / 2;

            char[] hexChars = hex.toCharArray();
            byte[] bytes = new byte[length];

            for (int i = 0; i < length; ++i) {
                bytes[i] = (byte) (charToByte(hexChars[i * 2]) << 4
                        | charToByte(hexChars[i * 2 + 1]));
            }

            return bytes;
        } else {
            return null;
        }
    }

    public final static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        for (byte b : bytes) {
            // Masking with 0xFF makes negative bytes print as two hex digits, and single digits
            // get a leading 0, so {0x0A, -1} gives "0AFF".
            String d = Integer.toHexString(b & 0xFF).toUpperCase();
            if (d.length() == 1) {
                result.append("0");
            }
            result.append(d);
        }

        return result.toString();
    }

    private static byte[] xorBytes(byte[] byte1, byte[] byte2) {
        // Output length follows byte1, so byte2 must be at least as long.
        byte[] result = new byte[byte1.length];
        for (int i = 0; i < byte1.length; i++) {
            result[i] = (byte) (byte1[i] ^ byte2[i]);
        }
        return result;
    }
}
