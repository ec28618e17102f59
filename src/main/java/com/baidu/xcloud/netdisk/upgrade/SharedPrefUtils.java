/*
 * Stores and reads string values in named private SharedPreferences files, treating an empty
 * string as no value.
 */
package com.baidu.xcloud.netdisk.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.netdisk.util.Logger;

public class SharedPrefUtils {

	/**
	 * Refuses a null context or an empty name, key or value, so an empty value can never be stored
	 * here. commit writes synchronously.
	 */
	public static boolean putString(Context context, String name, String key, String value){
		if (context == null || TextUtils.isEmpty(key) 
				|| TextUtils.isEmpty(name) || TextUtils.isEmpty(value)){
			return false;
		}
		
		SharedPreferences mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editer = mPrefs.edit();
		editer.putString(key, value);
		editer.commit();
		
		Logger.debug("SharePerUtils", "put key = " + key +", value = " + value);
		return true;
	}
	
	public static String getString(Context context, String name, String key){
		if (context == null)
		{
			return null;
		}
		
		SharedPreferences mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// A missing key yields an empty string, so callers cannot tell a missing key from an empty
		// stored value.
		String value = mPrefs.getString(key, "");
		Logger.debug("SharePerUtils", "get value = " + value + "from " + name + "where key = " + key);
		return value;
	}
	
	public static boolean hasKey(Context context, String name, String key)
	{
		if (context == null || TextUtils.isEmpty(key) 
				|| TextUtils.isEmpty(name)){
			return false;
		}
		String value = getString(context, name, key);
		return !TextUtils.isEmpty(value);
	}
}
