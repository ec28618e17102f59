/*
 * Every public method reaches rc4(), choosing the fixed local or browser key and, for text input,
 * converting to UTF-8 first; encrypt() then turns the output into hex.
 */
package com.baidu.netdisk.util.encryption;

import java.io.UnsupportedEncodingException;

/**
 * RC4 of the app's files and messages. RC4 is symmetric: crypt() both encrypts and decrypts.
 * The browser exchange (withBrowser true) uses its own key. Strings go in as UTF-8; encrypt()
 * gives the cipher bytes as lower-case hex.
 */
public final class RC4Util {
    private static final byte[] KEY = utf8("netdisk.rc4.local");
    private static final byte[] BROWSER_KEY = utf8("netdisk.rc4.browser");

    private RC4Util() {
    }

    /**
     * UTF-8 is always supported by Java, so the exception branch is not expected to run.
     */
    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a fresh 256-entry state from the key on every call, then XORs each data byte with the
     * next keystream byte. The output length always equals the input length, and an empty input
     * gives an empty array.
     */
    private static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // The & 0xff turns signed key bytes into 0..255 before they index the state.
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    public static byte[] crypt(byte[] data) {
        return crypt(data, false);
    }

    public static byte[] crypt(byte[] data, boolean withBrowser) {
        return rc4(withBrowser ? BROWSER_KEY : KEY, data);
    }

    public static byte[] crypt(String text, boolean withBrowser) {
        return crypt(utf8(text), withBrowser);
    }

    public static String encrypt(String text) {
        return encrypt(text, false);
    }

    public static String encrypt(String text, boolean withBrowser) {
        byte[] bytes = crypt(text, withBrowser);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops the sign bits, so byte -1 (0xff) becomes "ff" and 0x0a
            // becomes "0a"; each byte always yields two characters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] decrypt(byte[] data) {
        return crypt(data, false);
    }
}
