/*
 * Reads a whole stream into a string and writes a string to a file, reporting failure as null or
 * false.
 */
package com.baidu.xcloud.netdisk.upgrade;

import android.text.TextUtils;

import com.baidu.netdisk.util.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 一些文件读写操作 
 */
public class FileUtils {

	/**
	 * Reads in chunks of 1024 bytes, decodes each chunk with the platform default charset and
	 * appends it. Returns an empty string for an empty stream and null for null input or a read
	 * error, and closes the stream in every case.
	 */
	public static String readStream(InputStream inputStream){

		if (inputStream == null){
			return null;
		}
		String resultCode = "";
		DataInputStream dataIS = new DataInputStream(inputStream);
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = dataIS.read(buffer, 0, buffer.length)) != -1){
				resultCode += new String(buffer, 0, bytesRead);
			}
			Logger.debug("FileUtils", "read from assets/channel"+resultCode); 
			return resultCode;
		} catch (IOException e) { 
			e.printStackTrace();
		} finally{
			if (dataIS != null){
				try {
					dataIS.close();
				} catch (IOException e) { 
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Replaces any existing content of the file. Returns false for empty content, a null file or
	 * any exception while writing.
	 */
	public static boolean writeStringToFile(File file, String content){
		if (TextUtils.isEmpty(content) || file == null){
			return false;
		}
		
		FileOutputStream fos = null;
		boolean success = false;
		try {
			fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
}
