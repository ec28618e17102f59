/*
 * Encrypts text with a key made from a password and returns the result as Base64.
 */
package com.baidu.commoncontact.tool;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 128-bit key taken from the MD5 of the password; the result is Base64
 * without line breaks. Returns null when encryption fails.
 */
public class AES {
    public static String encrypt(String password, String plain) {
        try {
            // MD5 always gives 16 bytes, which is exactly an AES-128 key, so a password of any
            // length works.
            byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // The password and the plain text are both read as UTF-8. A null argument throws,
            // lands in the catch and gives null.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            return null;
        }
    }
}
