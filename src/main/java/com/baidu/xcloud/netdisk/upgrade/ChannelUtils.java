/*
 * Finds and stores a distribution channel string in four places: a system setting, this app's
 * private shared preferences, a text file on external storage, and a bundled asset named channel.
 * getChannel tries them in that order and returns the first non-empty value. The write methods
 * copy a value into the first three stores. Reads return null for a null context, the has methods
 * treat null and empty alike as absent, and prefs is only a holder reassigned by each preference
 * read or write.
 */
package com.baidu.xcloud.netdisk.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.netdisk.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ChannelUtils {

	private static SharedPreferences prefs = null;
	
	/**
	 * The lookup stops at the first store with a non-empty value, so a setting value hides any
	 * different copy in the other stores. When none is found, the result is whatever the asset
	 * read gave: null if opening the asset failed, or an empty string if the asset is empty.
	 */
	public static String getChannel(Context context)
	{ 
		if (context == null){
			return null;
		}
		
		String strChannel = readChannelFromSetting(context);
		if (!TextUtils.isEmpty(strChannel)){    
			Logger.debug("LC Upgrade ChannelUtils", "get Orginal Channel from Setting -- channel = " + strChannel);
			return strChannel; 
		}
		
		// setting中没有channel，从sp中读取
		strChannel = readChannelFromSp(context);
		if (!TextUtils.isEmpty(strChannel)){
			Logger.debug("LC Upgrade ChannelUtils", "get Orginal Channel from SharePer -- channel = " + strChannel);
			return strChannel; 
		}
		
		// setting 和 sp里都没有，从sd卡中读取
		strChannel = readChannelFromSd(context);
		if (!TextUtils.isEmpty(strChannel)){
			Logger.debug("LC Upgrade ChannelUtils", "get Orginal Channel from SD -- channel = " + strChannel);
			return strChannel; 
		}
		
		strChannel = getChannelFromAsset(context);
		if (!TextUtils.isEmpty(strChannel)){
			Logger.debug("LC Upgrade ChannelUtils", "get Orginal Channel from Asset -- channel = " + strChannel); 
			return strChannel; 
		}
		
		// 既不在assets目录下，也不在setting/sp/sd中，此时strChannel为空
		return strChannel; 
	}
	
	public static String getChannelFromAsset(Context context){

		if (context == null){
			return null;
		}
		String channel = null;
		try {
			// The whole asset is returned as read, with no trimming, so a trailing newline in it
			// becomes part of the channel.
			channel = FileUtils.readStream(context.getAssets().open("channel"));
			Logger.debug("LC Upgrade ChannelUtils", "getCurrentChannel -- channel = " + channel);
		} catch (IOException e) { 
			e.printStackTrace();
		} 
		return channel;
	}
	
	/*************************** Setting相关 ***************************/
    public static boolean hasChannelInSetting(Context context){
    	if (context == null)
    		return false;
    	
		return !TextUtils.isEmpty(readChannelFromSetting(context));
	}
    
	public static String readChannelFromSetting(Context context){
		if (context == null){
			return null;
		}
		
		// Settings.System.getString returns null when the key is absent.
		String channel = android.provider.Settings.System.getString(context.getContentResolver(), 
				"oem_setting_channel");

		Logger.debug("LC Upgrade ChannelUtils", "readChannelFromSetting -- channel = " + channel);
		return channel;
	}
	
	/**
	 * Rejects a null context or an empty channel; otherwise returns true without checking the
	 * result of putString.
	 */
	public static boolean writeChannelToSetting(Context context, String channel){
		
		if (context == null || TextUtils.isEmpty(channel)){
			return false;
		}
		
		android.provider.Settings.System.putString(context.getContentResolver(), "oem_setting_channel", channel);
		Logger.debug("LC Upgrade ChannelUtils", "writeIntoSetting -- channel = " + channel);
		return true;
	}
	/*************************** Setting相关  ***************************/
	
	/*************************** Sp相关  ***************************/

	public static boolean hasChannelInSp(Context context){
    	if (context == null)
    		return false;
    	
		return !TextUtils.isEmpty(readChannelFromSp(context));
	}
	
	public static String readChannelFromSp(Context context){
		if (context == null){
			return null;
		}
		
		prefs = context.getSharedPreferences("oem_netdisk_upgrade", Context.MODE_PRIVATE);
		// A missing key yields an empty string rather than null.
		String channel = prefs.getString("sp_channel", "");

		Logger.debug("LC Upgrade ChannelUtils", "readChannelFromSp -- channel = " + channel);
		return channel;
	}
	
	public static boolean writeChannelToSp(Context context, String channel){
		
		if (context == null || TextUtils.isEmpty(channel)){
			return false;
		}
		
		prefs = context.getSharedPreferences("oem_netdisk_upgrade", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sp_channel", channel);
		// commit writes synchronously. Its boolean result is not checked, so this method returns
		// true regardless.
		editor.commit();
		
		Logger.debug("LC Upgrade ChannelUtils", "writeIntoSp -- channel = " + channel);
		return true;
	}
    /*************************** Sp相关  ***************************/
	
	/*************************** Sd卡相关  ***************************/
	public static boolean hasChannelInSd(Context context){
    	if (context == null)
    		return false;
    	
		return !TextUtils.isEmpty(readChannelFromSd(context));
	}
    
	/**
	 * Returns null when external storage is not mounted, the file does not exist or it cannot be
	 * opened; otherwise returns the file's entire content.
	 */
	public static String readChannelFromSd(Context context){

		if (context == null){
			return null;
		}
		
		String channel = null;
		
        File dirFile = getChannelFile(context);
		
		if (dirFile != null){ 
			Logger.verbose("LC Upgrade ChannelUtils", "dir path = " + dirFile.getAbsolutePath());
			if (!dirFile.exists()){
				Logger.verbose("LC Upgrade ChannelUtils", "don't have channel text in sdcard");
			} else {
				try {
					channel = FileUtils.readStream(new FileInputStream(dirFile));
					Logger.debug("LC Upgrade ChannelUtils", "readChannelFromSD -- channel = " + channel);
				} catch (FileNotFoundException e) { 
					e.printStackTrace();
				}
			}
		}
		
		return channel;
	}
	
	public static boolean writeChannelToSd(Context context, String channel){

		if (TextUtils.isEmpty(channel)){
			return false;
		}
		
		boolean success = false;
		File dirFile = getChannelFile(context);
        if (dirFile == null){
        	Logger.debug("LC Upgrade ChannelUtils", "writeChannel into sd failed dirFile == null");
        } else if (dirFile.exists()){
        	Logger.debug("LC Upgrade ChannelUtils", "writeChannel into sd failed dirFile is exist");
        } else {
        	try { 
        		Logger.debug("LC Upgrade ChannelUtils", "writeChannel into sd -- create dirFile");
				dirFile.createNewFile();
				success = FileUtils.writeStringToFile(dirFile, channel);
			} catch (IOException e) { 
				Logger.debug("LC Upgrade ChannelUtils", "writeChannel into sd -- Exception");
				e.printStackTrace();
			}
        }
        return success;
	}
	
	/**
	 * Builds the path external storage/Android/data/package name/files/sd_channel.txt, creating
	 * the directories if they are missing, and returns null when external storage is not mounted.
	 * The file itself is not created here, so callers check exists().
	 */
	private static File getChannelFile(Context context){

		File file = null;
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File rootDir = Environment.getExternalStorageDirectory();
			File baiduDir = new File(rootDir, "Android");
			File androidDir = new File(baiduDir, "data");
			
			File appDir = new File(androidDir, context.getPackageName());
			File appCacheDir = new File(appDir, "files");
			Logger.debug("LC Upgrade ChannelUtils", "appDir getSDFile create "+appDir.getAbsolutePath());
			
			if(!appCacheDir.exists()){
				appCacheDir.mkdirs();
				Logger.debug("LC Upgrade ChannelUtils", " appCacheDir getSDFile create "+appCacheDir.getAbsolutePath());
			}
			
			file =  new File(appCacheDir, "sd_channel.txt");
			Logger.debug("LC Upgrade ChannelUtils", " dirFile getSDFile create "+file.getAbsolutePath());
		}
		return file;
	}
	
	/*************************** Sd卡相关  ***************************/
	
}
