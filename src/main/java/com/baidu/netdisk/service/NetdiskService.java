/*
 * Runs as a long-lived Android service that, in onCreate, sets up the transfer task manager,
 * network, storage and battery monitors, a notification-click receiver, and content observers for
 * the album, screenshots, SMS/MMS and contacts, then tears each of them down again in onDestroy.
 * Other components switch observers on or off through the static send* helpers, which post the
 * local broadcast actions listed in buildActionFilter to localBroadcastReceiver. Each register
 * method checks a registered flag under a lock, so repeated requests are ignored. Album and
 * screenshot loaders that cannot register yet are handed to a poller thread.
 * showAlbumBackupNotification decides whether to show a backup prompt, at most once per calendar
 * month.
 */
package com.baidu.netdisk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager.PhotoData;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager.VideoData;
import com.baidu.netdisk.backup.albumbackup.AlbumCursorLoader;
import com.baidu.netdisk.contactsync.ContactSDKManager;
import com.baidu.netdisk.io.NetdiskErrorCode;
import com.baidu.netdisk.pickfile.StorageStatusMonitor;
import com.baidu.netdisk.pickfile.StorageStatusMonitor$StateChangeListener;
import com.baidu.netdisk.smsmms.logic.SmsChangeObserver;
import com.baidu.netdisk.smsmms.logic.SmsLogWriter;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.receiver.GetUserConfReceiver;
import com.baidu.netdisk.util.BackupPreferences;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.netdisk.util.SingleHandlerDispatcher;
import com.baidu.netdisk.util.battery.BatteryMonitor;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkMonitor;
import com.baidu.netdisk.util.network.NetWorkMonitor.NetWorkChangeListener;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.netdisk.util.storage.ConditionChecker;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class NetdiskService extends Service implements NetdiskErrorCode {
    private static final String TAG = "NetdiskService";
    /**
     * Read and written under the NetdiskService.class lock in registerAlbumObservers and
     * unregisterAlbumObservers; it turns true before the loaders register, so further calls return
     * early while a poller thread is still retrying.
     */
    boolean albumObserverRegistered = false;
    /**
     * Same scheme as albumObserverRegistered, but for the single screenshot loader.
     */
    boolean imagesObserverRegistered = false;
    private Context context;
    /**
     * Created in onCreate and passed to SingleHandlerDispatcher.setHandler; onDestroy passes the
     * same instance to clearHandler.
     */
    private ResultMessageHandler storageListener;

    private StorageStatusMonitor storageStatusMonitor;
    private NetWorkMonitor networkMonitor;
    /**
     * Holds the most recent poller thread; registerAlbumObservers and registerImagesObserver both
     * write this field, so a later start replaces the reference to an earlier thread.
     */
    private Thread observerThread;
    /**
     * Result receiver handed to getUserConf in checkUserConfig; it is created in onCreate before
     * the ServiceRunnable thread starts.
     */
    private ResultReceiver userConfReceiver;
    /**
     * Guarded by smsLock; set only by registerSmsObserver and cleared by unregisterSmsObserver.
     */
    private boolean smsObserverRegistered = false;
    private boolean contactsObserverRegistered = false;

    /**
     * Static, so every instance of the service shares these locks; new Integer(0) gives each lock
     * its own object, distinct from the cached Integer values and from each other.
     */
    private static final Integer smsLock = new Integer(0);
    private static final Integer contactsLock = new Integer(0);

    Context appContext;

    /**
     * Created by createAlbumObservers and createScreenshotObserver, and set back to null when
     * unregistered, so a null here means not set up.
     */
    AlbumCursorLoader photoObserver;
    AlbumCursorLoader videoObserver;
    AlbumCursorLoader screenshotObserver;
    MediaNumChangeHandler albumObserverCallback;
    public NetWorkChangeListener networkChangeListener;
    ImagesNumChangeHandler imagesObserverCallback;

    /**
     * Registered with LocalBroadcastManager in onCreate for the eight actions of
     * buildActionFilter, and unregistered at the end of onDestroy.
     */
    BroadcastReceiver localBroadcastReceiver = new ObserverActionReceiver(this);
    private BroadcastReceiver clickReceiver = new NotificationClickReceiver(this);

    private StorageStatusMonitor$StateChangeListener storageStateListener = new StorageStateListener(this);

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "transmit service create initializeTasks");
        context = getApplicationContext();
        // The handler must exist before SingleHandlerDispatcher.setHandler and
        // TaskManager.initializeTasks run further down.
        storageListener = new ResultMessageHandler(this);
        // Touches the TaskManager singleton early; its tasks are initialized only after the
        // network monitor, notification manager and handler are set up below.
        TaskManager.getInstance();

        appContext = getApplicationContext();
        IntentFilter filterLBr = buildActionFilter();

        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, filterLBr);

        initNetworkMonitor(context);
        NotificationUtil.initManager(this);
        SingleHandlerDispatcher.setHandler(storageListener);
        TaskManager.getInstance().initializeTasks(this);
        storageStatusMonitor = new StorageStatusMonitor(storageStateListener);
        registerBatteryMonitor();
        // Both callbacks must be created before registerAlbumObservers and registerImagesObserver,
        // which pass them into the loaders they build.
        albumObserverCallback = new MediaNumChangeHandler(this);
        imagesObserverCallback = new ImagesNumChangeHandler(this);
        // Album loaders are set up only when photo or video auto backup is on; a missing key
        // counts as off.
        if (SafeConfigFacade.getBooleanOrDefault("photo_auto_backup", false)
                || SafeConfigFacade.getBooleanOrDefault("video_auto_backup", false)) {
            registerAlbumObservers();
        }
        // Called unconditionally; registerSmsObserver checks whether SMS backup is on, and
        // registerContactsObserver checks "config_address".
        registerSmsObserver();// 注册短信 回调

        registerContactsObserver();
        // Unlike sendRegisterImagesObserver, this path does not check the three backup keys.
        registerImagesObserver();
        registerClickReceiver();
        ContactSDKManager.getInstance().startSync(9);
        userConfReceiver = new GetUserConfReceiver();

        // Started last, after every receiver and observer is set up; the thread is not kept in a
        // field.
        Thread thread = new Thread(new ServiceRunnable(this));
        thread.start();
    }

    /**
     * 检查当前用户配置
     */
    final void checkUserConfig() {
        prepareSharedPrefsDir();
        // A failed earlier statistics upload is turned into a pending-upload flag; reset() follows
        // each setBoolean.
        if (SafeConfigFacade.getBooleanOrDefault("statistics_upload_error", false)) {
            SafeConfigFacade.setBoolean("is_need_upload_statistics", true);
            SafeConfigFacade.reset();
        }
        if(SafeConfigFacade.getBooleanOrDefault("mutil_field_statistics_upload_error", false)){
        	SafeConfigFacade.setBoolean("is_need_upload_mutil_field_statistics",true);
        	SafeConfigFacade.reset();
        }

        // The user configuration is fetched on each call until "is_get_userconf_ok" is true; an
        // absent key counts as false, so the first run always fetches.
        if (!SafeConfigFacade
                .getBooleanOrDefault("is_get_userconf_ok", false)) {
            // 获取用户配置
            Logger.info(TAG, "getuserconf");
            new NetdiskApiServiceHelper().getUserConf(
                    getApplicationContext(), userConfReceiver,
                    "albumbackup", "albumbackup");
        }
        // 直接设置wifi配置推荐提示为true
        ConfigFacade
                .setBoolean("on_wifi_config_switch_tips",
                        true);
        ConfigFacade.reset();

    }

    /**
     * mkdir creates only the last path element, not missing parents; every exception from the
     * chmod step is logged and swallowed, so the caller carries on either way.
     */
    private void prepareSharedPrefsDir() {
        File dir = new File("/data/data/" + GlobalConfig.appPackageName + "/shared_prefs");
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            // waitFor blocks the calling thread until chmod exits; its exit code is not checked.
            Process p = Runtime.getRuntime().exec("chmod 771 " + dir.getAbsolutePath());
            p.waitFor();
        } catch (IOException ex) {
            Logger.warn(TAG, "", ex);
        } catch (InterruptedException e) {
            Logger.warn(TAG, "", e);
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
    }

    /**
     * The register and unregister actions for album, images, PIM and SMS match, one for one, the
     * eight send* helpers below.
     */
    private IntentFilter buildActionFilter() {
        IntentFilter filterLBr = new IntentFilter();
        filterLBr.addAction("com.baidu.netdisk.ACTION_REGISTER_ALBUM_OBSERVER");
        filterLBr.addAction("com.baidu.netdisk.ACTION_REGISTER_IMAGES_OBSERVER");

        filterLBr.addAction("com.baidu.netdisk.ACTION_REGISTER_PIM_OBSERVER");
        filterLBr.addAction("com.baidu.netdisk.ACTION_REGISTER_SMS_OBSERVER");

        filterLBr.addAction("com.baidu.netdisk.ACTION_UNREGISTER_ALBUM_OBSERVER");
        filterLBr.addAction("com.baidu.netdisk.ACTION_UNREGISTER_IMAGES_OBSERVER");

        filterLBr.addAction("com.baidu.netdisk.ACTION_UNREGISTER_PIM_OBSERVER");
        filterLBr.addAction("com.baidu.netdisk.ACTION_UNREGISTER_SMS_OBSERVER");
        return filterLBr;
    }

    private void initNetworkMonitor(Context context) {
        // Seeds the connection flag with the current Wi-Fi state before the monitor starts
        // reporting changes.
        NetWorkStatus.setConnectionFlag(NetWorkStatus.isWifi());
        networkChangeListener = new NetWorkChangeDispatcher(this, context);
        networkMonitor = new NetWorkMonitor(networkChangeListener);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // onStart runs for every start request, unlike onCreate, which runs once per service
        // instance.
        NetDiskUtils.createDefaultDirs(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // clear all notification
        NotificationUtil.clearAllNotifications(this);
        // Cleared before super.onDestroy and before TaskManager.release.
        SingleHandlerDispatcher.clearHandler(storageListener);
        super.onDestroy();
        if (null != storageStatusMonitor) {
            storageStatusMonitor.unregister();
        }

        TaskManager.getInstance().release();
        if (null != networkMonitor) {
            networkMonitor.stop();
        }
        // Uses the same key string that registerBatteryMonitor registered with; the two must stay
        // identical.
        BatteryMonitor.unregister(PowerStateListener.class.toString());

        // These run whether or not anything was registered; the album and images methods
        // null-check their loaders, and the contacts and SMS methods just clear their flags.
        unregisterAlbumObservers();
        unregisterImagesObserver();
        // The click receiver is registered unconditionally in onCreate; a click on the
        // notification may have unregistered it already.
        unregisterClickReceiver();
        unregisterContactsObserver();
        unregisterSmsObserver();
        Logger.info(TAG, "ondestroy");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind call gets a new binder object.
        return new NetdiskBinder(this);
    }

    /**
     * Ids 1 to 4 map to four fixed top-level folder paths; any other id, such as 0, 5 or a
     * negative value, returns the root "/".
     */
    public static String getCategoryPath(int cid) {
        String path = "/";
        switch (cid) {
            case 1:
                path = "/\u6211\u7684\u7167\u7247";
                break;
            case 2:
                path = "/\u6211\u7684\u89c6\u9891";
                break;
            case 3:
                path = "/\u6211\u7684\u6587\u6863";
                break;
            case 4:
                path = "/\u6211\u7684\u97f3\u4e50";
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * 注册电池状态监控器
     */
    public void registerBatteryMonitor() {
        // The key is Class.toString(), i.e. "class " followed by the class name; onDestroy
        // unregisters with that same key.
        BatteryMonitor.register(PowerStateListener.class.toString(), new PowerStateListener(this));
    }

    /**
     * 注册短信监听器
     */
    final void registerSmsObserver() {
        // The check and the flag update share smsLock, so concurrent calls register the observer
        // at most once.
        synchronized (smsLock) {
            if (NetDiskUtils.isSmsBackupChecked() && (false == smsObserverRegistered)) {
                // The same SmsChangeObserver singleton is registered for both the SMS and the MMS
                // URI, with descendant URIs included.
                NetDiskApplication.getAppContext().getContentResolver().registerContentObserver(SmsLogWriter.smsUri,
                        true, SmsChangeObserver.getInstance());
                NetDiskApplication.getAppContext().getContentResolver().registerContentObserver(SmsLogWriter.mmsUri,
                        true, SmsChangeObserver.getInstance());
                smsObserverRegistered = true;
            }
        }
    }

    /**
     * 移除短信监听器
     */
    final void unregisterSmsObserver() {
        synchronized (smsLock) {
            // Pending notifications are cancelled before removal; a single
            // unregisterContentObserver drops the observer from both the SMS and the MMS URI.
            SmsChangeObserver.getInstance().cancelPendingNotify();
            NetDiskApplication.getAppContext().getContentResolver().unregisterContentObserver(SmsChangeObserver.getInstance());
            smsObserverRegistered = false;
        }
    }

    /**
     * 注册通讯录监听器
     */
    final void registerContactsObserver() {
        synchronized (contactsLock) {
            // Contacts are watched only when "config_address" is true; notifyForDescendants is
            // false, so only the phone URI itself is watched.
            if (SafeConfigFacade.getBooleanOrDefault("config_address", false) && !contactsObserverRegistered){
                NetDiskApplication.getAppContext().getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        false,ContactObserver.getInstance());
                contactsObserverRegistered = true;
            }
        }
    }

    /**
     * 移除通讯录监听器
     */
    final void unregisterContactsObserver(){
        synchronized (contactsLock) {
            NetDiskApplication.getAppContext().getContentResolver().unregisterContentObserver(ContactObserver.getInstance());
            contactsObserverRegistered = false;
        }
    }

    /**
     * 根据AlbumCursorLoader的存活与否，创建并注册观察者
     */
    final void registerAlbumObservers() {
        // The class-level lock is shared with registerImagesObserver and both unregister methods,
        // and across service instances.
        synchronized (NetdiskService.class) {
            if (albumObserverRegistered) {
                Logger.verbose(TAG, "album is already register");
                return;
            } else {
                albumObserverRegistered = true;
                Logger.verbose(TAG, "album register");
                createAlbumObservers(albumObserverCallback);
                // Both loaders are always attempted, even when the photo loader fails.
                boolean photoRegister = photoObserver.registerObserver();
                boolean videoRegister = videoObserver.registerObserver();
                // 注册成功 跳出
                if (photoRegister && videoRegister) {
                    albumObserverRegistered = true;
                    return;
                }
                // 注册loader 时机未到，开线程等待后面再叫注册loader
                observerThread = new Thread(new ObserverReadyPoller(this));
                observerThread.start();
            }
        }
    }

    /**
     * 注册截屏监听器
     */
    final void registerImagesObserver() {
        synchronized (NetdiskService.class) {
            if (imagesObserverRegistered) {
                Logger.verbose(TAG, "imagesObserver is already register");
                return;
            } else {
                imagesObserverRegistered = true;
                Logger.verbose(TAG, "imagesObserver register");
                createScreenshotObserver(imagesObserverCallback);
                boolean imagesRegister = screenshotObserver.registerObserver();
                if (!imagesRegister) {
                    // 注册loader 时机未到，开线程等待后面再叫注册loader
                    observerThread = new Thread(new ServiceReadyPoller(this));
                    observerThread.start();
                } else {
                    imagesObserverRegistered = true;
                    return;
                }
            }

        }
    }

    /**
     * 构造相册观察者
     */
    void createAlbumObservers(MediaNumChangeHandler r) {
        // Photo and video loaders share the selection arguments, the newest-first order "_id desc"
        // and the callback; only the URI, projection, selection and trailing int differ.
        photoObserver = new AlbumCursorLoader(PhotoData.CONTENT_URI, PhotoData.PROJECTION,
                AlbumBackupRestoreManager.getInstance().getPhotoSelection(),
                AlbumBackupRestoreManager.getInstance().getSelectionArgs(), "_id desc", r,
                1);
        videoObserver = new AlbumCursorLoader(VideoData.CONTENT_URI, VideoData.PROJECTION,
                AlbumBackupRestoreManager.getInstance().getVideoSelection(),
                AlbumBackupRestoreManager.getInstance().getSelectionArgs(), "_id desc", r,
                2);
    }

    /**
     * 构造截屏观察者
     */
    void createScreenshotObserver(ImagesNumChangeHandler r) {
        // The clause is joined with no added space; since SQL AND binds tighter than OR, a photo
        // selection "a and b" becomes "(a and b) or _data like ?", so a screenshot path matches
        // even if the photo conditions fail.
        String screenshotSelection = AlbumBackupRestoreManager.getInstance().getPhotoSelection() + "or _data like ? ";
        String[] mPhotoSelectionArgs = AlbumBackupRestoreManager.getInstance().getSelectionArgs();
        // With a storage root of "/storage/emulated/0", the pattern becomes
        // "%/storage/emulated/0/Pictures/Screenshots%"; it binds the one extra "?" added above.
        String[] mPhotoSelectionArgScreenshot = appendSelectionArg(mPhotoSelectionArgs, "%"
                + ConditionChecker.getStorageRootPath() + "/Pictures/Screenshots%");
        Logger.verbose(TAG, "initImagesLoader==" + screenshotSelection + "===screenshots" + "getmPhotoSelectionArgs="
                + Arrays.toString(mPhotoSelectionArgScreenshot));
        screenshotObserver = new AlbumCursorLoader(PhotoData.CONTENT_URI, PhotoData.PROJECTION, screenshotSelection,
                mPhotoSelectionArgScreenshot, "_id desc", r, 3, true);
    }

    /**
     * Returns a new array one longer, leaving the input untouched: ["a","b"] plus "c" gives
     * ["a","b","c"]; a null array throws NullPointerException.
     */
    private String[] appendSelectionArg(String[] selectionArgs, String selection) {
        String[] result = new String[selectionArgs.length + 1];
        System.arraycopy(selectionArgs, 0, result, 0, selectionArgs.length);
        result[selectionArgs.length] = selection;
        return result;
    }

    /**
     * 关闭相册自动备份监听器
     */
    final void unregisterAlbumObservers() {
        synchronized (NetdiskService.class) {
            // unregisterObserver runs before close; nulling the fields makes repeated calls skip,
            // and resetting the flag lets the next register build fresh loaders.
            if (photoObserver != null) {
                photoObserver.unregisterObserver();
                photoObserver.close();
                photoObserver = null;
            }
            if (videoObserver != null) {
                videoObserver.unregisterObserver();
                videoObserver.close();
                videoObserver = null;
            }
            albumObserverRegistered = false;
        }
    }

    /**
     * 关闭图片自动备份监听器
     */
    final void unregisterImagesObserver() {
        synchronized (NetdiskService.class) {
            if (screenshotObserver != null) {
                screenshotObserver.unregisterObserver();
                screenshotObserver.close();
                screenshotObserver = null;
            }
        }
        // The flag is reset after the lock is released, so a register call can get in between.
        imagesObserverRegistered = false;
    }

    /**
     * 显示相册备份 通知
     */
    void showAlbumBackupNotification(int mNumSize, boolean isVideo) {
        boolean isNoNotificationBackupAppear = ConfigFacade.getBooleanOrDefault(
                "KEY_NOTIFICATION_ALBUM_BACKUP_NO_LONGER_APPEAR", false);
        if (!isNoNotificationBackupAppear) {
            boolean hasAlbumKey = SafeConfigFacade.getBoolean("photo_auto_backup");
            boolean hasVideoKey = SafeConfigFacade.getBoolean("video_auto_backup");
            boolean hasSmsKey = SafeConfigFacade.getBoolean("sms_backup_checked");
            // The notification is only offered on Wi-Fi when none of the photo, video or
            // SMS backups is on; any of them turned on suppresses it.
            if (!hasAlbumKey && !hasVideoKey && !hasSmsKey && NetWorkStatus.isWifi()) {
                // mNumSize must be above 100, so exactly 100 shows nothing;
                // isBackupNotifiedThisMonth records the current month when it returns false, so
                // the month is marked even if the 90-day check or the login branch below then
                // shows nothing.
                if (mNumSize > 100 && !isBackupNotifiedThisMonth() && !isThreeMonthsExpired()) {
                    // Logged-out users get the variant with true; logged-in users get it only when
                    // auto backup and SMS backup are off.
                    if (!AccountUtils.getInstance().isLoggedIn()) {
                        NetdiskStatisticsLog.logEvent("Mtj_5_2_0_9");
                        NotificationUtil.showAlbumBackupNotification(context, true, mNumSize, isVideo);
                    } else if (!BackupPreferences.isAutoBackupEnabled()
                            && !SafeConfigFacade.getBoolean("sms_backup_checked")) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NOTIFICATION_ALBUM_BACK_UP");
                        NotificationUtil.showAlbumBackupNotification(context, false, mNumSize, isVideo);
                    }
                }
            }
        }
    }

    private boolean isBackupNotifiedThisMonth() {
        // An absent stored value never equals the formatted month, so the first call in a month
        // stores it and returns false, and later calls that month return true.
        String dateString = NetDiskUtils.formatMonth(System.currentTimeMillis());
        boolean isSameMonth;
        if (dateString.equals(ConfigFacade
                .getString("KEY_NOTIFICATION_ALBUM_BACKUP_TIME"))) {
            isSameMonth = true;
        } else {
            saveNotifiedMonth(dateString);
            isSameMonth = false;
        }
        Logger.verbose(TAG, "isSameMonth::" + isSameMonth + ":month:" + dateString);
        return isSameMonth;
    }

    private void saveNotifiedMonth(String dateString) {
        ConfigFacade.setString("KEY_NOTIFICATION_ALBUM_BACKUP_TIME", dateString);
        ConfigFacade.reloadAsync();
    }

    final void onAlbumNumChanged() {
        Logger.debug(TAG, "ALBUM_NUM_CHANGE");

        // Each album count change starts a backup run through the restore manager.
        AlbumBackupRestoreManager.getInstance().startBackup();
    }

    /** Stops the transfers and the album backup of the account. */
    public static void stopAllTasks(final Context context) {
        // Releases transfers and stops BackupService; this service itself keeps running.
        TaskManager.getInstance().release();
        context.stopService(new Intent(context, BackupService.class));
    }

    public static void sendRegisterPimObserver(final Context context) {
        // LocalBroadcastManager delivers within this app only and asynchronously, so the register
        // or unregister happens after this call returns.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_REGISTER_PIM_OBSERVER"));
    }

    public static void sendUnregisterPimObserver(final Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_UNREGISTER_PIM_OBSERVER"));
    }

    public static void sendRegisterSmsObserver(final Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_REGISTER_SMS_OBSERVER"));
    }

    public static void sendUnregisterSmsObserver(final Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_UNREGISTER_SMS_OBSERVER"));
    }

    public static void sendRegisterAlbumObserver(final Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.netdisk.ACTION_REGISTER_ALBUM_OBSERVER"));
    }

    public static void sendUnregisterAlbumObserver(final Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.netdisk.ACTION_UNREGISTER_ALBUM_OBSERVER"));
    }

    public static void sendRegisterImagesObserver(final Context context) {
        // The request is sent only if none of the photo, video and SMS backup keys is on;
        // otherwise nothing happens.
        boolean hasAlbumKey = SafeConfigFacade.getBoolean("photo_auto_backup");
        boolean hasVideoKey = SafeConfigFacade.getBoolean("video_auto_backup");
        boolean hasSmsKey = SafeConfigFacade.getBoolean("sms_backup_checked");
        // Like the notification, the screenshot observer is only requested while none of the three
        // backups is on.
        if (!hasAlbumKey && !hasVideoKey && !hasSmsKey) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.baidu.netdisk.ACTION_REGISTER_IMAGES_OBSERVER"));
        }
    }

    public static void sendUnregisterImagesObserver(final Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.netdisk.ACTION_UNREGISTER_IMAGES_OBSERVER"));
    }

    void updateImagesObserver(boolean photoEnable, boolean videoEnable) {
        // Whether the register broadcast really goes out is decided by the stored keys checked in
        // sendRegisterImagesObserver, not by these parameters; the unregister request always goes
        // out first.
        if (photoEnable && videoEnable) {
            // 注册截屏观察者
            sendUnregisterImagesObserver(getApplicationContext());
            sendRegisterImagesObserver(getApplicationContext());
        } else {
            // 注销截屏观察者
            sendUnregisterImagesObserver(getApplicationContext());
        }
    }

    private boolean isThreeMonthsExpired() {
        // Without a stored start time the window never counts as expired.
        if (ConfigFacade.hasKey("KEY_THREE_MONTHS_START_TIME")) {
            long begin = ConfigFacade.getLong("KEY_THREE_MONTHS_START_TIME");
            long now = System.currentTimeMillis();
            // 90 天
            if (now - begin > 86400000L * 90) {
                return true;
            }
            return false;
        }
        return false;
    }

    private void registerClickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.NOTIFICATION_BUTTON_CLICK_ACTION_NO_LONGER_APPEAR");
        // Registered with the Context rather than LocalBroadcastManager, so it can receive
        // broadcasts sent outside the app's local manager.
        registerReceiver(clickReceiver, filter);
        Logger.verbose(TAG, "registerOnClickReceiver::");
    }

    final void unregisterClickReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it makes a repeated call harmless.
        try {
            unregisterReceiver(clickReceiver);
        } catch (IllegalArgumentException e) {
            // a click on the notification unregistered it already
        }
        Logger.verbose(TAG, "unRegisterOnClickReceiver::");
    }

}
