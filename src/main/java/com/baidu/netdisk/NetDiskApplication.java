/*
 * Application entry point that sets up process-wide state. The constructor publishes the instance
 * as appContext; onCreate, only in the main process, fills GlobalConfig (package name, session id,
 * channel, version), initialises image loading, the Sapi account manager, statistics and sharing,
 * and starts polling and push binding. NetdiskService is started and bound through
 * NetdiskServiceConnection, which stores the bound service in netdiskService. A second start
 * follows at once when the flow suggestion dialog is disabled, or otherwise waits for
 * OAuthLoginReceiver's broadcast. onTerminate unbinds and stops the browser service.
 */
package com.baidu.netdisk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.StrictMode;

import com.baidu.mobstat.StatService;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.browser.BrowserLaunchService;
import com.baidu.netdisk.expansion.wxshare.WxShareUtils;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.push.PushBindManager;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisk.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisk.util.DeviceUtils;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.netdisk.util.ServerUrls;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.sapi2.BDAccountManager;
import com.baidu.sapi2.SapiConfig;
import com.baidu.sapi2.social.config.BindType;
import com.baidu.sapi2.social.config.Domain;
import com.baidu.xcloud.netdisk.dialog.FlowDialogHelper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class NetDiskApplication extends Application {
  
    /**
     * Set in the constructor, so it is non-null before onCreate runs.
     */
    public static Context appContext = null;
    /**
     * True after startNetdiskService; unbindNetdiskService checks it so unbindService runs once
     * per bind.
     */
    private boolean serviceBound;
    /**
     * Written by NetdiskServiceConnection on connect and disconnect; null until the service is
     * connected.
     */
    NetdiskService netdiskService;
    private ServiceConnection serviceConnection = new NetdiskServiceConnection(this);
    /**
     * These four Sapi values are read once when the class loads and are passed to SapiConfig in
     * onCreate.
     */
    private static final Domain sapiDomain = ServerUrls.getDomain();
    
    private static final String sapiAppId = ServerUrls.getAppName();
    
    private static final String sapiAppKey = ServerUrls.getClientType();
    
    private static final String sapiTag = ServerUrls.getAppKey();
    
    /*
     * 应用入口
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // StrictMode needs API 9; violations are only logged, and only in debug builds.
        if (Logger.isDebug() && android.os.Build.VERSION.SDK_INT >= 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
        // Set in every process, before the main-process check below.
        GlobalConfig.debugMode = true;
        if (isMainProcess()) {
            // The settings stores take their folder from the package name, so it is set first.
            GlobalConfig.appPackageName = getPackageName();
            startNetdiskService();
            AccountUtils.getInstance().ensureAccountId(this);

            Logger.d("NetDiskApplication", "Common.PACKAGE_NAME：" + GlobalConfig.appPackageName);
            initInBackground();
            Logger.d("NetDiskApplication", "onCreate()");
            // Tells java.net lookups in this process not to prefer IPv6 addresses.
            System.setProperty("java.net.preferIPv6Addresses", "false");

            GlobalConfig.sessionId = DeviceUtils.getReversedDeviceId();
            // Passes appContext, which the constructor set to this instance.
            GlobalConfig.buildId = readChannelName(appContext);
            Logger.v("NetDiskApplication", "CHANNEL_NUM = " + GlobalConfig.buildId);
            // An empty channel, from a missing asset or a failed read, falls back to a fixed
            // default.
            if (GlobalConfig.buildId.equals("")) {
                GlobalConfig.buildId = "1523a";
            }
            // When the suggestion dialog is enabled, the statistics channel and send delay are not
            // set here.
            if (!FlowDialogHelper.isSuggestionEnabled()) {
                StatService.setAppChannel(GlobalConfig.buildId);
                StatService.setLogSenderDelayed(30);
            }

            WxShareUtils.getInstance().registerApp();

            // 初始化版本信息
            GlobalConfig.appVersion = getVersionName(this);

            Logger.d("NetDiskApplication", "UID = " + GlobalConfig.sessionId);

            ImageLoaderManager.getInstance().init(this);
            final SapiConfig config = new SapiConfig(
                    sapiAppId, sapiAppKey, sapiTag,
                    sapiDomain, BindType.IMPLICIT, false, false);
            BDAccountManager.getInstance().initial(getApplicationContext(), config);

            // Must follow the buildId assignment above because the tag embeds it; with the default
            // channel it reads "android_<release>_<model>_bd-netdisk_1523a".
            initStatisticsTag();

            try {
                // A SecurityException is logged and swallowed so the rest of startup still runs.
                NotificationUtil.clearAllNotifications(this);
            } catch (SecurityException e) {
                Logger.e("NetDiskApplication", "the SecurityException not fix " + e.getMessage(), e);
            }
            if (!FlowDialogHelper.isSuggestionEnabled()) {
                // The service was already started and bound above; this repeats the start and
                // bind.
                startNetdiskService();
            } else {
                // The receiver calls startNetdiskService once the flow dialog has finished.
                OAuthLoginReceiver oAuthLoginReceiver = new OAuthLoginReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.baidu.netdisk.oauthlogin");
                registerReceiver(oAuthLoginReceiver, filter);
            }
            RestTaskProgressQueryPolling.getInstance().startPolling();
            // 已登录时启动即绑定推送通道
            if (AccountUtils.getInstance().isLoggedIn()) {
                // Push binding uses the current BDUSS from AccountUtils.
                PushBindManager.bind(this, AccountUtils.getInstance().getBduss());
            }
            FileSystemServiceHelper.receive360GQuota(this, null);
            // Called only to create the singleton.
            FlowAlertDialogManager.getInstance();
            FileSystemServiceHelper.updateCfgConfig(getApplicationContext(), null);
        }

    }

    private void initInBackground() {
        BackgroundInitTask task = new BackgroundInitTask(this);
        task.execute();
    }

    /*
     * 是否主进程中
     */
    private boolean isMainProcess() {
        // Asks the provider for the recorded main-process pid.
        FileSystemProviderHelper helper = new FileSystemProviderHelper(null);
        int pid = helper.queryPid(this);
        // A negative pid means none was recorded, and the process counts as main.
        return pid < 0 || android.os.Process.myPid() == pid;
    }

    public NetDiskApplication() {
        super();
        appContext = this;
    }

    private void initStatisticsTag() {
        // Example: channel 1523a gives "android_<release>_<model>_bd-netdisk_1523a".
        NetdiskStatisticsLog.statisticsTag = "android_" + Build.VERSION.RELEASE
                + "_" + Build.MODEL + "_bd-netdisk_" + GlobalConfig.buildId;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Uses the same main-process check as onCreate, since only the main process bound the
        // service.
        if (isMainProcess()) {
            unbindNetdiskService();
            NotificationUtil.clearAllNotifications(this);
            stopBrowserService();
            Logger.d("NetDiskApplication",
                    "-----------------------------app terminate-------------------------------");
        }
    }

    /*
     * 启动并绑定netdisk后台服务
     */
    public void startNetdiskService() {

        startService(new Intent(this, NetdiskService.class));
        // startService keeps the service running after an unbind; BIND_AUTO_CREATE creates it if
        // it is not yet running.
        bindService(new Intent(this, NetdiskService.class), serviceConnection, BIND_AUTO_CREATE);
        Logger.i("NetDiskApplication", "startAlbumBackuService");
        // Called only for the side effect of creating the backup manager.
        AlbumBackupRestoreManager.getInstance();
        // Set right after bindService, whatever its result.
        serviceBound = true;
        Logger.d("NetDiskApplication", "start  service");
    }

    public void unbindNetdiskService() {
        Logger.d("NetDiskApplication", "unbind service");
        // The flag makes repeated calls no-ops until the next startNetdiskService.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    private void stopBrowserService() {
        stopService(new Intent(this, BrowserLaunchService.class));
    }

    public int getDefaultVersion() {
        return 1;
    }

    public static Context getAppContext() {
        return appContext;
    }
    
    /**
     * 获取应用的版本名，失败时返回空字符串
     */
    public static String getVersionName(Context context) {
        // Returns "" when the package lookup throws or the version name is null or empty.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Logger.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public String readChannelName(Context context) {
        String channelName = "";
        // The first run reads the "channel" asset and stores it under "channel_copy"; later runs
        // return the stored value without touching the asset.
        if (!ConfigFacade.hasKey("channel_copy")) {
            InputStream in = null;
            try {
                in = getResources().getAssets().open("channel");
                // The buffer is sized from available() and filled by a single read.
                int len = in.available();
                byte buffer[] = new byte[len];
                in.read(buffer);
                // Decoded as UTF-8 and trimmed of surrounding whitespace and newlines.
                channelName = EncodingUtils.getString(buffer, "UTF-8");
                channelName = channelName.trim();
                ConfigFacade.setString("channel_copy", channelName);
                ConfigFacade.reset();
            } catch (Exception e) {
                Logger.e("NetDiskApplication", e.getMessage(), e);
                // An exception before setString stores nothing, so the next launch tries the asset
                // again.
                channelName = "";
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.e("NetDiskApplication", e.getMessage(), e);
                    }
                }
            }
        } else {
            channelName = ConfigFacade.getString("channel_copy");
        }
        return channelName;
    }
}
