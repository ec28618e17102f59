/*
 * Turns a launch from a web page into the app's screens. handleIntent reads parameters from an
 * intent's data URI and branches on its action, while launchFromFileName parses ids and keys out
 * of an installer file name classified by WapType. Both open the share link, video, feed detail or
 * personal page screen and log statistics events that depend on the account state. checkLogin
 * decides beforehand whether the user must log in or can go on anonymously, and isVersionChanged
 * with saveVersionAsync track through a stored config value whether the current version code has
 * been recorded.
 */
package com.baidu.netdisk.wap.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.personalpage.ui.FeedDetailActivity;
import com.baidu.netdisk.personalpage.ui.PersonalPageActivity;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.ui.QuickSettingsActivity;
import com.baidu.netdisk.ui.view.Wap2NetdiskActivityView;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.xcloud.netdisk.R;

public class WapLauncher {
	
	/**
	 * volatile makes the instance published by the double-checked getInstance visible fully built
	 * to every thread.
	 */
	private static volatile WapLauncher instance;
	
	private WapLauncher() {
	}
	
	public static WapLauncher getInstance() {
		// The unsynchronized check skips the lock once the instance exists; the second check
		// inside the lock stops two racing threads from each creating one.
		if(instance == null) {
			synchronized (WapLauncher.class) {
				if(instance == null) {
					instance = new WapLauncher();
				}
			}
		}
		return instance;
	}

	/**
	 * 判断是否由WAP页面启动
	 * 
	 * @return true 由WAP页面启动; <p>
	 * false 非WAP页面启动
	 */
	public boolean isLaunchFromWap(Intent intent) {
		String action = intent.getAction();

		Logger.d("WapControl", "isLanuchFromWap:" + action);
		// Only these four actions count; a null action gives false because equals is called on the
		// constants.
		return IACTIONS.ACTION_DOWNLOAD.equals(action)
				|| IACTIONS.ACTION_SAVE.equals(action) 
				|| IACTIONS.ACTION_PLAY.equals(action)
				|| IACTIONS.ACTION_PAGE.equals(action);
	}
	
	public void handleIntent(Activity activity, Intent intent) {
		// The intent must carry a data URI or the query reads below throw NullPointerException;
		// absent parameters come back null.
		Uri uri = intent.getData();
		String action = intent.getAction();
		//从intent的data域中读取参数信息
		String uk = uri.getQueryParameter("uk");
		String shareId = uri.getQueryParameter("shareid");
		String albumId = uri.getQueryParameter("albumid");
		String feedId = uri.getQueryParameter("feedid");
		String type = uri.getQueryParameter("type");
		// Only the private key is URI-encoded before being passed on, and the log below masks it.
		String privateKey = Uri.encode(uri.getQueryParameter("privateKey"));
		String userName = uri.getQueryParameter("username");
		String cloudPath = uri.getQueryParameter("path");
		String fsid = uri.getQueryParameter("fsid");
		Logger.d("WapControl", "uk:" + uk);
		Logger.d("WapControl", "shareId:" + shareId);
		Logger.d("WapControl", "albumId:" + albumId);
		Logger.d("WapControl", "feedId:" + feedId);
		Logger.d("WapControl", "type:" + type);
		Logger.d("WapControl", "sekey:" + (privateKey != null ? "***" : null));
		Logger.d("WapControl", "userName:" + userName);
		Logger.d("WapControl", "path:" + cloudPath);
		Logger.d("WapControl", "fsid:" + fsid);
		if (IACTIONS.ACTION_DOWNLOAD.equals(action)) {
			
			// Album downloads parse fsid as a long for the parent folder; a missing or non-numeric
			// fsid throws NumberFormatException.
			if("album".equals(type)) {
				File parentPath = new File();
				parentPath.id = Long.parseLong(fsid);
				ShareLinkActivity.startShareLinkActivityForAlbum(activity, albumId, uk, userName, parentPath, IACTIONS.ACTION_DOWNLOAD);
				NetdiskStatisticsLog.logEvent("Mtj_5_2_0_6");
				// The second event records the login state when the screen is started.
				if (AccountUtils.getInstance().isLoggedIn()) {
					NetdiskStatisticsLog.logEvent("Mtj_5_2_0_7");
				} else {
					NetdiskStatisticsLog.logEvent("Mtj_5_2_0_8");
				}
			}else{
				ShareLinkActivity.startShareLinkActivity(activity, shareId, uk,
						userName, cloudPath, action, privateKey);
				NetdiskStatisticsLog.logEvent("mtj_w_01");
				if (AccountUtils.getInstance().isLoggedIn()) {
					NetdiskStatisticsLog.logEvent("mtj_w_03");
				} else {
					NetdiskStatisticsLog.logEvent("mtj_w_02");
				}
			}
			
		} else if (IACTIONS.ACTION_SAVE.equals(action)) {
			
			// Album saves pass no action, unlike the album download branch.
			if("album".equals(type)){
				File parentPath = new File();
				parentPath.id = Long.parseLong(fsid);
				ShareLinkActivity.startShareLinkActivityForAlbum(activity, albumId, uk, userName, parentPath);
				NetdiskStatisticsLog.logEvent("Mtj_5_2_0_5");
			}else{
				ShareLinkActivity.startShareLinkActivity(activity, shareId, uk,
						userName, cloudPath, action, privateKey);
				NetdiskStatisticsLog.logEvent("mtj_w_10");
			}
			
		} else if (IACTIONS.ACTION_PLAY.equals(action)) {
			
			// Video play applies only to non-album links; an album type does nothing.
			if(!"album".equals(type)) {
				Wap2NetdiskActivityView.startWap2NetdiskAcitivity(activity, uk,
						shareId, fsid, privateKey);
			}
		} else if (IACTIONS.ACTION_PAGE.equals(action)) {
			// Feed and album pages open the same detail screen with either the feed id or the
			// album id filled in and the other null; any other page type is ignored.
			if("feed".equals(type)) {
				FeedDetailActivity.startFeedDetailActivity(activity, feedId, uk, 0, "", null, 0, null, null, null);
			}else if("album".equals(type)) {
				FeedDetailActivity.startFeedDetailActivity(activity, null, uk, 0, "", albumId, 0, null, null, null);
			}else if("personal".equals(type)) {
				Intent personalPageIntent = new Intent(activity, PersonalPageActivity.class);
				personalPageIntent.putExtra("param_uk",uk);
				activity.startActivity(personalPageIntent);
				NetdiskStatisticsLog.logEvent("Mtj_5_2_0_1");
				// This branch splits its event on anonymous state rather than on being logged in.
				if (AccountUtils.getInstance().isAnonymous()) {
					NetdiskStatisticsLog.logEvent("Mtj_5_2_0_3");
				} else {
					NetdiskStatisticsLog.logEvent("Mtj_5_2_0_2");
				}
			}
		}
	}
	
	public boolean hasShareExtras(Intent intent) {
		// True only when all three extras are present.
		return intent.hasExtra("shareId")
				&& intent.hasExtra("userKey")
				&& intent.hasExtra("shareMode");
	}
	
	public void launchFromFileName(Activity activity, String filename) {
		// Both patterns are regular expressions; for example BaiduYun_123_456.apk becomes 123_456
		// and splits into [123, 456].
		String fileName = filename.replaceAll("BaiduYun_", "").replaceAll(".apk",
				"");
		String[] params = fileName.split("_");

		//用户未登录且非匿名状态时 以匿名身份呈现
		if(!AccountUtils.getInstance().isLoggedIn()&&!AccountUtils.getInstance().isAnonymous()){
			// This setup runs before the type check, so it happens even for a name that matches no
			// known type.
			AccountUtils.getInstance().setAnonymousUser();
            AccountUtils.getInstance().ensureAccountId(activity.getApplicationContext());
            TaskManager.getInstance().initializeTasks(activity.getApplicationContext());
		}
		
		
		// 根据文件名判断type 并构造分享者uk shareid 等 
		switch (WapType.fromFileName(filename)) {
		// The type comes from the full original name while params come from the stripped name
		// split on underscores.
		case DOWNLOAD:
				// 公开文件分享
			    String shareId = params[0];
			    String uk = params[1];
			    ShareLinkActivity.startShareLinkActivity(activity, shareId, uk,
				    null, null, IACTIONS.ACTION_DOWNLOAD, null);
                NetdiskStatisticsLog.logEvent("mtj_w_01");
                if (AccountUtils.getInstance().isLoggedIn()) {
                    NetdiskStatisticsLog.logEvent("mtj_w_03");
                } else {
                    NetdiskStatisticsLog.logEvent("mtj_w_02");
                }
                break;
		
        // The private key is everything after the second underscore, so underscores inside it
        // survive: BaiduYun_11_22_ab_c.apk gives shareId 11, uk 22 and key ab_c.
        case PRIVATE_DOWNLOAD:
                // 私密文件分享
                String privateKey = fileName.substring(
                        params[0].length() + 1 + params[1].length() + 1,
                        fileName.length());
                shareId = params[0];
                uk = params[1];
                ShareLinkActivity.startShareLinkActivity(activity, shareId,
                        uk, null, null,
                        IACTIONS.ACTION_DOWNLOAD, privateKey);
                NetdiskStatisticsLog.logEvent("mtj_w_01");
                if (AccountUtils.getInstance().isLoggedIn()) {
                    NetdiskStatisticsLog.logEvent("mtj_w_03");
                } else {
                    NetdiskStatisticsLog.logEvent("mtj_w_02");
                }
                break;
	       
        // Album download names carry album id, uk and fsid in that order; fsid must parse as a
        // long.
        case ALBUM_DOWNLOAD:
                String albumId = params[0];
                uk = params[1];
                String fsid = params[2];
                File parentPath = new File();
                parentPath.id = Long.parseLong(fsid);
                ShareLinkActivity.startShareLinkActivityForAlbum(activity,
                        albumId, uk, null, parentPath,
                        IACTIONS.ACTION_DOWNLOAD);
                NetdiskStatisticsLog.logEvent("Mtj_5_2_0_6");
                if (AccountUtils.getInstance().isLoggedIn()) {
                    NetdiskStatisticsLog.logEvent("Mtj_5_2_0_7");
                } else {
                    NetdiskStatisticsLog.logEvent("Mtj_5_2_0_8");
                }
                break;
	    
		// Public play passes a null key to the same video screen as private play.
		case PLAY:
				// 公开文件视频播放
			    uk = params[1];
			    shareId = params[0];
			    fsid = params[2];
			    privateKey = null;
			    Wap2NetdiskActivityView.startWap2NetdiskAcitivity(activity, uk,
				shareId, fsid, privateKey);
			    break;
	    
	    // The key lies between the third underscore and the last _v: BaiduYun_1_2_3_k_v.apk gives
	    // shareId 1, uk 2, fsid 3 and key k.
	    case PRIVATE_PLAY:
                        // 私密文件视频播放
                        uk = params[1];
                        shareId = params[0];
                        fsid = params[2];
                        privateKey = fileName.substring(shareId.length() + 1
                                + uk.length() + 1 + fsid.length() + 1,
                                fileName.lastIndexOf("_v"));
                        Wap2NetdiskActivityView.startWap2NetdiskAcitivity(activity, uk,
                                shareId, fsid, privateKey);
                        break;
                        
	    // Feed names hold the feed id, then uk.
	    case FEED:
	                // feed 页接口
	                FeedDetailActivity.startFeedDetailActivity(activity, params[0], params[1], 
				0, "", null, 0, null, null, null);
	                break;
	                
	    case ALBUM:
	                // album 页接口
	                String albumid = params[0];
	                FeedDetailActivity.startFeedDetailActivity(activity, null, params[1],
	                        0, "", albumid, 0, null, null, null);
	                break;
	                
		// Page names hold only the uk, as in BaiduYun_5_p.apk giving uk 5.
		case PAGE:
				uk = params[0];
				Intent personalPageIntent = new Intent(activity, PersonalPageActivity.class);
				personalPageIntent.putExtra("param_uk",uk);
				activity.startActivity(personalPageIntent);
				NetdiskStatisticsLog.logEvent("Mtj_5_2_0_1");
				if (AccountUtils.getInstance().isAnonymous()) {
					NetdiskStatisticsLog.logEvent("Mtj_5_2_0_3");
				} else {
					NetdiskStatisticsLog.logEvent("Mtj_5_2_0_2");
				}
				break;
		// UNKOWN names open nothing.
		default:
		    break;
		}
	}
	
	/**
	 * 判断当前版本号是否与已保存的版本号不同
	 */
	public boolean isVersionChanged(Context context) {
	    // -1 stays if the package lookup fails; with no stored value the default is also -1, so
	    // the method then reports no change.
	    int version = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException exc) {
            Logger.e("WapControl", exc.getMessage(), exc);
        }
        // The stored value is written by saveVersionAsync, so this stays true until that has run
        // for the current version code.
        return version != ConfigFacade.getIntOrDefault(
                "IS_DOWNLOAD_FORM_WAP_VERSION", -1);
	}
	
	/**
	 * 如果未登录，需要用户先登录
	 */
	public boolean checkLogin(Activity activity, Intent intent) {
	    // Returns true after starting the login screen with request code 2, passes on the result
	    // of startQuickSettingsActivity for an account that is not anonymous, and returns false
	    // when the flow can go on right away.
	    boolean isLogin = AccountUtils.getInstance().isLoggedIn();
	    boolean isAnonymous = AccountUtils.getInstance().isAnonymous();
        String action = intent.getAction();
	    
	    if (!isLogin&&!isAnonymous) {
	        
	        //如果未登录，且非Action_Save操作, 匿名登录
            if(IACTIONS.ACTION_DOWNLOAD.equals(action)
                    || IACTIONS.ACTION_PLAY.equals(action)
                    || IACTIONS.ACTION_PAGE.equals(action)) {
                //设置匿名登录状态
                AccountUtils.getInstance().setAnonymousUser();
                AccountUtils.getInstance().ensureAccountId(activity.getApplicationContext());
                TaskManager.getInstance().initializeTasks(activity.getApplicationContext());
                Logger.i("WapControl", "匿名登录");
                return false;
                
            }else{
                // In this branch isLogin is already false, so only the action decides the toast;
                // any action other than the three above, including save or null, goes to login.
                if (!isLogin && IACTIONS.ACTION_SAVE.equals(action)) {
                    ToastUtils.showAppToast(R.string.sharelink_save_not_login);
                }
                LoginRegisterActivity.startActivityForResult(activity, 2);
                Logger.i("WapControl", "do netdisk login");
            }
            
        } else {
            //当前用户为匿名登录时，且action为save，跳转至登录界面
            if (!isLogin && IACTIONS.ACTION_SAVE.equals(action)) {
                ToastUtils.showAppToast(R.string.sharelink_save_not_login);
                LoginRegisterActivity.startActivityForResult(activity, 2);
                Logger.i("WapControl", "do netdisk login");
            } else {
                // Reached by a logged-in user or by an anonymous user with an action other than
                // save; only an account that is not anonymous goes to quick settings.
                if (!isAnonymous) {

                    return QuickSettingsActivity.startQuickSettingsActivity(activity);
                }
                return false;
            }
        }
	    
	    return true;
	}

	/**
	 * 向服务端发起获取配置信息的请求
	 */
    public void requestConfig(Context context, ResultReceiver rr) {
		Logger.d("WapControl", "trace 发起获取配置信息请求");
		
		FileSystemServiceHelper.getDownloadTaskAfterInstall(context, rr);
	}
	
    public void saveVersionAsync() {
        Thread saveVersionThread = new Thread(new WapVersionSaveTask(WapLauncher.this));
        // Runs off the caller's thread at minimum priority; isVersionChanged can still report a
        // change until the thread has stored the version.
        saveVersionThread.setPriority(Thread.MIN_PRIORITY);
        saveVersionThread.start();
    }

}
