/*
 * Computes MD5 digests of strings and renders byte arrays as uppercase hex, two characters per
 * byte, with null giving "".
 */
package com.baidu.netdisk.util.encryption;

import com.baidu.netdisk.util.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密的Util类
 */
public class Md5Util {
	
	public static String toHexString(byte[] bytes) {
		
		if (bytes == null) {
			return "";
		}
		
		StringBuffer md5StrBuff = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			appendHexByte(md5StrBuff, bytes[i]);
		}
		return md5StrBuff.toString();
	}
	
	private static void appendHexByte(StringBuffer strBuff, byte by) {
		// Masking after the shift removes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6
		// & 0x0f is 10, so the output is "AB".
		strBuff.append("0123456789ABCDEF".charAt((by >> 4) & 0x0f))
				.append("0123456789ABCDEF".charAt(by & 0x0f));
	}
	
	 public static String md5(String orginalText) {
	        String md5Content = "";

	        try {
	            MessageDigest digest = MessageDigest.getInstance("MD5");
	            digest.update(orginalText.getBytes());
	            md5Content = Md5Util.toHexString(digest.digest());
	        } catch (NoSuchAlgorithmException e) {
	            Logger.debug("CryptHelper", "", e);
	            // Returns a fixed string instead of a digest when MD5 is unavailable, so the
	            // result is never null.
	            md5Content = "NUHC";
	        }

	        return md5Content;
	    }
}
