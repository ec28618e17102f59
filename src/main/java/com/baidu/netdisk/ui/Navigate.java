/*
 * Launch screen that decides where the app goes next: login, the main screen, a shared link, a WAP
 * target or a BT download dialog. onCreate reads intent flags into fields, then either waits for a
 * version-change config result, or shows the flow dialog and calls doWelcome once that dialog is
 * finished. doWelcome starts login or enterMainActivity, and onActivityResult resumes after login.
 * A stored IS_BROWSER_LAUNCHER_STYLE flag marks browser launches, which after login get an auth
 * page or a success broadcast instead of the main screen; the flag is reset to false on several
 * exits.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.feedback.sdk.android.util.Utils;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.browser.ui.BrowserAuthActivity;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.AlbumBackupSettings;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.encryption.RC4Util;
import com.baidu.netdisk.wap.launch.WapLauncher;
import com.baidu.xcloud.netdisk.R;
import com.baidu.xcloud.netdisk.dialog.FlowDialogHelper;

/**
 * Navigate:启动页，根据登录状态进入登录页或MainActivity
 * 
 */
public class Navigate extends BaseActivity {
	private static final String TAG = "Navigate";

	/**
	 * Request code for the login screen; onActivityResult does not check it.
	 */
	public static final int REQUEST_LOGIN = 0x2;

	private static final String EXTRA_IS_FROM_BT_DOWNLOAD = "com.baidu.netdisk.EXTRA_IS_FROM_BT_DOWNLOAD";

	/**
	 * Set from the intent in onCreate; it makes doWelcome require login and enterMainActivity open
	 * the BT download dialog with mBTUri.
	 */
	private boolean mIsFromBTDownload;

	private Uri mBTUri;

	/**
	 * Created in initHandler, registered with ActivityStackHelper in onCreate and removed again in
	 * onDestroy.
	 */
	NavigateHandler mActionHandler;
	
	//保存“百度云”是否通过“百度浏览器”启动
	private boolean isFromBrowserLauncher;
	
	
	@Override
	protected int getLayoutId() {
		// onCreate sets R.layout.welcome itself on its normal path.
		return 0;
	}

	@Override
	protected void initView(Context context) {

	}

	@Override
	protected void initParam(Context context) {

	}

	@Override
	protected Handler initHandler() {
		mActionHandler = new NavigateHandler(this);
		return mActionHandler;
	}

	@Override
	protected void initListener(Context context) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The first WAP launch relaunches this activity with CLEAR_TOP and a myself extra; the
		// extra stops the relaunched copy from relaunching again.
		if (WapLauncher.getInstance().isLaunchFromWap(intent)
				&& !intent.hasExtra("myself")) {
			finish();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("myself", true);
			startActivity(intent);
		} else {
			// Daily activity is reported here only when the flow dialog is off.
			if (!FlowDialogHelper.isSuggestionEnabled()) {
				DailyActiveUtils
						.activeNetdisk(getApplicationContext());
			}

			setContentView(R.layout.welcome);

			ActivityStackHelper.addHandler(mActionHandler);

			// always init TaskManager layer firstly
			TaskManager.getInstance();
			
			//首次启动时通知浏览器
			if(!ConfigFacade.getBooleanOrDefault("IS_BROWER_LAUNCHER_FIRSTTIME",false))
			{
			    //发广播通知浏览器
			    sendNetdiskLauncherBroadcast();
			    
			    //已经发过广播，保存标志，下次不再发送。
			    saveBrowserLauncherEvent(true);
			}
			Logger.log(TAG, "intent________________________"+intent);
			if (null != intent) {
				mIsFromBTDownload = intent.getBooleanExtra(
						EXTRA_IS_FROM_BT_DOWNLOAD, false);
				mBTUri = intent.getData();
				
				isFromBrowserLauncher = intent.getBooleanExtra(
						"IS_BROWSER_LAUNCHER_STYLE", false);
				// A launch without the browser extra clears any stored browser style, so
				// onActivityResult later takes the main-screen path.
				if(!isFromBrowserLauncher)
				{
				    resetLauncherStyle(false);
				}
			}
			ConfigFacade.setBoolean(
					"on_wifi_config_switch_tips", true);
			ConfigFacade.reloadAsync();

			// When updating app, need to check task is completed
			if (WapLauncher.getInstance().isVersionChanged(
					getApplicationContext())) {
				// After an app update the launch continues in
				// Navigate$GetDownloadTaskAfterInstallResultReceiver instead of here.
				WapLauncher.getInstance().requestConfig(getApplicationContext(),
						new Navigate$GetDownloadTaskAfterInstallResultReceiver(this));
			} else if (FlowDialogHelper.isSuggestionEnabled()) {
				// doWelcome runs here only if the flow dialog is already finished; the dialog is
				// shown and the oauthlogin receiver registered either way. When the version is
				// unchanged and suggestions are off, onCreate makes no call to doWelcome.
				if (FlowDialogHelper.isDialogFinished()) {
					doWelcome();
				}
				FlowDialogHelper.show(Navigate.this);
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.baidu.netdisk.oauthlogin");
				registerReceiver(mReceiver, filter);
			}
		}
	}

  /**
   * 检测BT的登陆，并且处理网盘登陆
   */
	final void doWelcome() {
		// Nothing happens when checkLogin returns true. A BT launch always needs a logged-in
		// account; otherwise login is forced only for a browser launch, and any other launch goes
		// to enterMainActivity even when logged out.
		if (!WapLauncher.getInstance().checkLogin(this, getIntent())) {
			if (mIsFromBTDownload) {
				// 支持在bt中登录
				if (!AccountUtils.getInstance().isLoggedIn()) {
					LoginRegisterActivity.startActivityForResult(Navigate.this,
							REQUEST_LOGIN);
				} else {
					enterMainActivity();
				}
			} else {
				if(isFromBrowserLauncher&&!AccountUtils.getInstance().isLoggedIn())
				{
				    //如果用户还没有登录，并且是百度浏览器启动，则等待登陆完成之后通知浏览器登录成功
				    LoginRegisterActivity.startActivityForResult(Navigate.this,
                            REQUEST_LOGIN);
				}else{
				    enterMainActivity();
				}
			}

		}
	}

	private void enterMainActivity() {
		// 非匿名用户需要先上报一下启动用户
		if (!AccountUtils.getInstance().isAnonymous()) {
			Logger.log(TAG, "sendActiveUser：注册登录成功");
			// 进行前台化操作
			DailyActiveUtils.activeFrontdesk();
		}
		AlbumBackupSettings
				.migrateLegacyBackupSettings(getApplicationContext());
		Intent intent = getIntent();
		// Exactly one target starts: a WAP intent goes to WapLauncher, an intent with share extras
		// opens ShareLinkActivity with its six string extras, and anything else opens
		// MainActivity.
		if (WapLauncher.getInstance().isLaunchFromWap(intent)) {
			WapLauncher.getInstance().handleIntent(this, intent);
		} else if (WapLauncher.getInstance().hasShareExtras(intent)) {
			ShareLinkActivity.startShareLinkActivity(this,
					intent.getStringExtra("shareId"),
					intent.getStringExtra("userKey"),
					intent.getStringExtra("share_userName"),
					intent.getStringExtra("share_path"),
					intent.getStringExtra("shareMode"),
					intent.getStringExtra("privateKey"));
		} else {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
		}
		Logger.log(TAG, "islogin=" + AccountUtils.getInstance().isLoggedIn()
				+ " isfrombt=" + mIsFromBTDownload);
		// The BT dialog opens on top of that target, and only for a logged-in user.
		if (AccountUtils.getInstance().isLoggedIn() && mIsFromBTDownload) {
			BTDownloadDialogActivity.startActivity(this, mBTUri);
		}
		// 添加页面切换动画
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		Logger.log(TAG, "-----------------Navigate onDestroy");
		ActivityStackHelper.removeHandler(mActionHandler);
		if (FlowDialogHelper.isSuggestionEnabled()) {
			// mReceiver is registered only on the flow-dialog paths, and unregistering a receiver
			// that was never registered throws IllegalArgumentException, which is ignored here.
			try {
				unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
		Logger.flush();
		isFromBrowserLauncher = false;
		super.onDestroy();
	}
	
	/**
	 * 用于接收登录成功的广播
	 * 
	 */
	BroadcastReceiver mReceiver = new OauthLoginReceiver(this);

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, and the request code is not checked. With the stored browser
        // flag set, a successful login never reaches the main screen: it opens the auth page if
        // authorization was never recorded, otherwise it shows a toast, notifies the browser and
        // closes the app. Every path ends with finish, so cancelling login also closes this
        // screen.
        if(-1 == resultCode){
            //用户登录成功
            if(isLauncherFromBaiduBrowser()){
                //如果从百度浏览器启动，并且从未授权过
                if(isNeedSwitchToAuthPage()){
                    BrowserAuthActivity.startAuthPageActivity();
                }else{
                    //登陆成功，给用户一个Toast提示
                    ToastUtils.showAppToast(R.string.login_baidu_account_auth_hint);
                    
                    //发广播通知浏览器登录成功
                    sendBroadcastToBaiduBrowser();
                      
                    closeApplication();
                }
                
                
                Logger.log( TAG,"onActivityResult____________________________");
                // Clearing the stored style here makes a later login result take the main-screen
                // path unless the flag is stored again.
                resetLauncherStyle(false);
            }else{
                enterMainActivity();
            }
            
        }
        finish();
        
    }

    private void sendBroadcastToBaiduBrowser() {
        // Tells the browser that login succeeded: error code 0, success flag "1", and an app-from
        // value built from the RC4-encrypted package name.
        Intent intent = new Intent();
        intent.putExtra( "KEY_ERRORCODE", 0);
        intent.putExtra( "KEY_LOGIN_SUCCESS", "1");
        intent.putExtra( "KEY_APP_FROM", 
                Utils.getAppFrom(RC4Util.encrypt(NetDiskApplication.getAppContext().getPackageName(), true)));
        intent.setAction("com.baidu.browser.cloud.action.login");
        NetDiskApplication.getAppContext().sendBroadcast(intent);
    }
    
    private boolean isLauncherFromBaiduBrowser()
    {
        // Reads the stored flag, not the intent extra held in isFromBrowserLauncher.
        return ConfigFacade.getBooleanOrDefault("IS_BROWSER_LAUNCHER_STYLE", false);
    }
    
    private void resetLauncherStyle(boolean isSet)
    {
        ConfigFacade.setBoolean("IS_BROWSER_LAUNCHER_STYLE",isSet);
        ConfigFacade.reset();
    }
    
    private void saveBrowserLauncherEvent(boolean isSet)
    {
        // The key spelling IS_BROWER_LAUNCHER_FIRSTTIME must match the read in onCreate that gates
        // the one-time launcher broadcast.
        ConfigFacade.setBoolean("IS_BROWER_LAUNCHER_FIRSTTIME",isSet);
        ConfigFacade.reset();
    }
    
    private void sendNetdiskLauncherBroadcast()
    {
        // Same app-from extra as the login broadcast, on the launcher action, with no error or
        // success fields.
        Intent intent = new Intent();
        intent.putExtra( "KEY_APP_FROM", 
                Utils.getAppFrom(RC4Util.encrypt(NetDiskApplication.getAppContext().getPackageName(), true)));
        intent.setAction("com.baidu.browser.cloud.action.launcher");
        NetDiskApplication.getAppContext().sendBroadcast(intent);
    }
    
    //用户按返回键关闭Navigate界面时，重置启动方式
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Logger.log( TAG,"onBackPressed__________________________");
        resetLauncherStyle(false);
    }
    
    
    private boolean isNeedSwitchToAuthPage()
    {        
        // True until the secure config holds IS_BROWSER_HAS_AUTHORIZED as true, so a missing key
        // sends the user to the auth page.
        return !SafeConfigFacade.getBooleanOrDefault("IS_BROWSER_HAS_AUTHORIZED", false);
    }
    
    

	/**
	 * 由传送过来的uri启动Navigate
	 * 
	 * 
	 */
	public static void startFromTransferForLogin(final Activity context, Uri uri) {
		// The uri becomes intent data, which onCreate stores in mBTUri; without the BT extra it
		// never reaches the BT dialog.
		Intent intent = new Intent(context.getApplicationContext(),
				Navigate.class);
		context.startActivity(intent.setData(uri));
	}

	/**
	 * BT文件的点击下载
	 * 
	 * 
	 */
	public static void startFromBTDownloadActivity(final Activity context,
			Uri data) {
		// Sets the BT extra with the data uri so enterMainActivity opens the BT download dialog
		// after login.
		context.startActivity(new Intent(context, Navigate.class).putExtra(
				EXTRA_IS_FROM_BT_DOWNLOAD, true).setData(data));

	}
	
	public static void startFromBaiduBrowserActivity()
	{
	   // NEW_TASK is required to start from the application context, and CLEAR_TASK clears the
	   // existing task so only the new Navigate with the browser extra remains.
	   if(null!=getTopActivity()&&(getTopActivity()instanceof Navigate))
	   {
	       getTopActivity().finish();
	   }
       //先finish掉之前可能还存在的Navigate的Acitivity
	   
    	NetDiskApplication.getAppContext().startActivity(new Intent(NetDiskApplication.getAppContext(), Navigate.class).
    	                   putExtra("IS_BROWSER_LAUNCHER_STYLE",true).
    	                   addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	    
	}
}
