/*
 * Produces hex-encoded HMAC-SHA1 signatures of strings. sign gets its key from getSignatureKey,
 * which asks a native method once and caches the result in a static field. hmacSha1 then digests
 * the platform-default bytes of key and content, and toHexString renders the digest. Errors are
 * logged and give a null result.
 */
package com.baidu.netdisk.util.encryption;

import android.text.TextUtils;

import com.baidu.netdisk.util.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Hmacsha1EncryptUtil {

    static final String TAG = Logger.class.getSimpleName();
    static {
        // Runs at class initialization and must succeed before converToSignatureKey can be called.
        System.loadLibrary("precreate");
    }

    private static String cachedSignatureKey = "";

    private static String getSignatureKey() {

        // The empty string means not computed yet, so an empty or null native result is requested
        // again on the next call.
        if(TextUtils.isEmpty(cachedSignatureKey)) {
            final String componentId = "COMPONENT_ID_PLACEHOLDER";
            final String componentUid = "COMPONENT_UID_PLACEHOLDER";

            // The current time is passed in, but the key is computed once and reused by every
            // later sign call.
            cachedSignatureKey = converToSignatureKey(System.currentTimeMillis(), 12306, componentId, componentUid);
        }

        return cachedSignatureKey;
    }

    private static byte[] hmacSha1(byte[] key, byte[] message) throws InvalidKeyException,
            NoSuchAlgorithmException {
        Mac mac;
        byte[] result = null;
        if (key != null && message != null) {
            try {
                // Falls back to another algorithm name when the provider does not recognize
                // "HmacSHA1".
                mac = Mac.getInstance("HmacSHA1");
            } catch (NoSuchAlgorithmException e) {
                mac = Mac.getInstance("HMAC-SHA-1");
            }
            SecretKeySpec secret = new SecretKeySpec(key, "RAW");
            mac.init(secret);
            //生成encryption_data
            byte[] digest = mac.doFinal(message);
            result = digest;
        }
        return result;
    }

    /**
     * Encrypt 'content' with HMAC-SHA1 using 'confusedAuthKey' as key, and the
     * result was encoded in hex.
     *
     * @param content
     *            content to be encrypted.
     * @return encrypted content, null if an error occurs during the encryption
     *         process.
     */
    public static String sign(String content) {
        String confusedAuthKey = getSignatureKey();

        String result = null;
        if (confusedAuthKey != null && content != null) {
            try {
                result = toHexString(hmacSha1(confusedAuthKey.getBytes(), content.getBytes()));
            } catch (InvalidKeyException e) {
                Logger.debug(TAG, e.getMessage(), e);
            } catch (NoSuchAlgorithmException e) {
                Logger.debug(TAG, e.getMessage(), e);
            }
        }

        return result;
    }


    private static String toHexString(byte[] b) {
        String szHex = "";

        for (int i = 0; i < b.length; i++) {
            String temp = Integer.toHexString(0xFF & b[i]);
            // Integer.toHexString drops leading zeros, so byte 10 gives "a", which is padded to
            // "0a". Byte -1 masks to 255 and gives "ff", so the output is lowercase with two
            // characters per byte.
            if (temp.length() == 1) {
                temp = '0' + temp;
            }
            szHex += temp;
        }

        return szHex;
    }

    private static native String converToSignatureKey(long timestamp, int randomValue, String componentId, String componentUid);
}
