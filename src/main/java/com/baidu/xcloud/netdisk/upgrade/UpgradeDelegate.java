/*
 * Configures the shared ClientUpdater with a platform name, a type id, two channels and an
 * activation time, then starts an update check. It also seeds the channel stores from the bundled
 * asset and connects download broadcasts to a DownloadCallBack. Every check path ends in
 * checkUpdateWithParams, which calls all of its setters before checkUpdate.
 */
package com.baidu.xcloud.netdisk.upgrade;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.IClientUpdaterCallback;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.netdisk.util.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpgradeDelegate {
	
	/**
	 * Behaves the same as checkUpdateWithCfg: enables CFG, then checks with the default name and
	 * type id.
	 */
	public static void checkUpdate(Context context, IClientUpdaterCallback callback){
		if (context == null || callback == null){
			return;
		}
		ClientUpdater.getInstance(context).setUseCFG(true);
		checkUpdateWithParams(context, callback, null, null);
	}
	
	public static void checkUpdateWithParams(Context context, IClientUpdaterCallback callback, 
			String osName, String typeId){
		
		if (context == null || callback == null){
			return;
		}
		// A null or empty osName falls back to Baidunetdisk, and a null or empty typeId falls back
		// to 1.
		if (TextUtils.isEmpty(osName)){
			ClientUpdater.getInstance(context).setOsName("Baidunetdisk");
    	} else {
    		ClientUpdater.getInstance(context).setOsName(osName);
    	}

    	if (TextUtils.isEmpty(typeId)){
    		ClientUpdater.getInstance(context).setTypeId("1");
    	} else {
    		ClientUpdater.getInstance(context).setTypeId(typeId);
    	}

    	// 设置渠道号：from 取自 setting/sp/sd/assets，cfrom 取自 assets
    	ClientUpdater.getInstance(context).setFrom(ChannelUtils.getChannel(context));
    	ClientUpdater.getInstance(context).setCfrom(ChannelUtils.getChannelFromAsset(context));

    	// The activation time is saved on first use, so the first check fixes the value for all
    	// later ones.
    	ClientUpdater.getInstance(context).setTime(getActivationTime(context));
		ClientUpdater.getInstance(context).checkUpdate(callback);
	}
	
	public static void checkUpdateWithCfg(Context context, IClientUpdaterCallback callback){
		if (context == null || callback == null){
			return;
		}
		ClientUpdater.getInstance(context).setUseCFG(true);
		checkUpdateWithParams(context, callback, null, null);
	}
	
	public  static void startDownload(Context context, ClientUpdateInfo info){
		ClientUpdater.getInstance(context).startDownload(info, null, null);
	}
	
	public static void registerDownloadReceiver(Context context, IntentFilter filter, DownloadCallBack callback){
		if (context == null){
			return;
		}
		// If a receiver already exists, the callback given here is ignored and the earlier
		// callback keeps receiving events.
		context.registerReceiver(DownBroadCastReceiver.getInstance(callback), filter);
	}
	
	public static void unregisterDownloadReceiver(Context context){
		DownBroadCastReceiver.unregister(context);
	}
	
	/**
	 * Each store that lacks a channel gets the asset value. Because the write methods reject empty
	 * values, an empty or unreadable asset leaves the stores unchanged, and writeChannelToSd never
	 * replaces an existing file.
	 */
	public static void initChannel(Context context) {

		if (context == null){
			return;
		}
		
		// 把assets中的渠道号写入到还没有渠道号的存储中
		if (!ChannelUtils.hasChannelInSp(context)){
			ChannelUtils.writeChannelToSp(context, ChannelUtils.getChannelFromAsset(context));
		}
		if (!ChannelUtils.hasChannelInSd(context)){
			ChannelUtils.writeChannelToSd(context, ChannelUtils.getChannelFromAsset(context));
		} 
		if (!ChannelUtils.hasChannelInSetting(context)){
			ChannelUtils.writeChannelToSetting(context, ChannelUtils.getChannelFromAsset(context));
		} 
	}
	
	/***************************激活时间操作***************************/
	public static String getActivationTime(Context context){
		// 读取app激活时间，没有则保存当前时间
		String activationTime = null ;
		if (context == null){
			// A null context gives 0 without touching storage.
			activationTime = "0";
		} else {
			activationTime = SharedPrefUtils.getString(context, 
					"time_activation", "tiem_activation_key") ;
			if (TextUtils.isEmpty(activationTime)){
				Date now = new Date() ;
				// The pattern yields a 19-character local timestamp made of year-month-day
				// hour:minute:second. It is stored once, and later calls return the stored value
				// unchanged.
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
				activationTime = formatter.format(now) ;
				Logger.debug("UpgradeDelegate", "saveOrginalTime date = " + activationTime); 
				// 只保存一次
				SharedPrefUtils.putString(context, 
						"time_activation", "tiem_activation_key", activationTime) ;
			}
		}
		return activationTime;
	}
	/***************************激活时间操作***************************/
}
