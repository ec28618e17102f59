/*
 * Album auto-backup settings: a master switch row plus photo and video check items, backed by the
 * SafeConfigFacade keys "photo_auto_backup" and "video_auto_backup". setupUi paints the screen
 * from those keys after the base onCreate. Every later toggle goes through onItemCheckBack or
 * handleAlbumCheck, which write the keys, set the AlbumBackupRestoreManager backup type (1 with
 * photo only, 2 with video only, 3 with both, 0 with neither), start or stop backup, register or
 * unregister the album observer and reinitialize the embedded AlbumBackupFragmentView. initParam
 * reads intent extras and reruns from onNewIntent.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.pickfile.BucketExploreActivity;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.view.AlbumBackupFragmentView;
import com.baidu.netdisk.ui.widget.ListItemCheckLayout;
import com.baidu.netdisk.ui.widget.ListItemCheckLayout.ItemCheckListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.netdisk.util.AlbumBackupSettings;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.battery.BatteryMonitor;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

/**
 * 相册自动备份设置：总开关，以及照片、视频分别的备份开关，选择备份的相册目录
 */
public class AlbumSettings extends BaseActivity implements
        View.OnClickListener, ItemCheckListener,
        OnFilePickActivityTitleListener {

    private static final String TAG = "AlbumSettings";

    /**
     * Mirrors the master switch; changeIsAlbumSyncOpen is its only writer, and the sync list is
     * visible exactly when it is true.
     */
    private boolean mIsAlbumSyncOpen = false;
    private CommonTitleBar mTitleManager;
    private RelativeLayout mAlbumAutoSync;
    private LinearLayout mAlbumSyncList;
    private Button mAlbumSyncButton;
    private Button mSelectAlbumFolder;

    /**
     * True only when the launching intent asked for login and no account is logged in; set in
     * initParam.
     */
    private boolean mGotoLogin = false;

    private ListItemCheckLayout mPhotoCheckBox;
    private ListItemCheckLayout mVideoCheckBox;
    /**
     * Passed to the base class through initHandler.
     */
    private AlbumSettingsHandler mRefreshHandler = new AlbumSettingsHandler(
            this);

    /**
     * Assigned only in initView; onItemCheckBack and handleAlbumCheck call it, so they rely on
     * initView having run.
     */
    private AlbumBackupFragmentView mAlbumBackupFragmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate::");
        // Window features must be requested before content is added, hence before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        setupUi();
        mTitleManager.setCenterTitleRes(R.string.setting_album_auto_backup);
        mTitleManager.setTitleListener(this);
        mTitleManager.showTitleWithoutRight();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载布局文件
     */
    @SuppressWarnings("deprecation")
    private void setupUi() {
        mAlbumAutoSync = (RelativeLayout) findViewById(R.id.album_auto_sync_layout);
        mAlbumSyncList = (LinearLayout) findViewById(R.id.album_sync_list);
        mAlbumSyncButton = (Button) findViewById(R.id.album_sync_checkbox);
        mSelectAlbumFolder = (Button) findViewById(R.id.album_sync_select_album_folder);

        // 自定义组件来比更新checkbox和bottom线
        mPhotoCheckBox = new ListItemCheckLayout(this, null);
        mPhotoCheckBox = (ListItemCheckLayout) findViewById(R.id.album_sync_check_layout);
        mPhotoCheckBox.setResourcesCheckedFirst(new int[] {
                R.drawable.checkbox_checked, R.drawable.checkbox_unchecked });
        mPhotoCheckBox.setTitle(getString(R.string.photo));
        // Only a true photo key checks the item; both later branches leave it unchecked and
        // enabled. Example: photo false, video true gives an unchecked photo item.
        if (SafeConfigFacade.getBooleanOrDefault(
                "photo_auto_backup", false)) {
            Logger.i(TAG, "photo auto backup=true");
            mPhotoCheckBox.setCheckedAndEnable(true, true);
        } else if (!SafeConfigFacade.getBooleanOrDefault(
                "photo_auto_backup", false)
                && !SafeConfigFacade.getBooleanOrDefault(
                        "video_auto_backup", false)) {
            mPhotoCheckBox.setCheckedAndEnable(false, true);

        } else {
            mPhotoCheckBox.setCheckedAndEnable(false, true);
        }

        mVideoCheckBox = new ListItemCheckLayout(this, null);
        mVideoCheckBox = (ListItemCheckLayout) findViewById(R.id.video_sync_check_layout);
        mVideoCheckBox.setResourcesCheckedFirst(new int[] {
                R.drawable.checkbox_checked, R.drawable.checkbox_unchecked });
        mVideoCheckBox.setTitle(getString(R.string.video));
        // Same rule for video: the item is checked only when the video key is true.
        if (SafeConfigFacade.getBooleanOrDefault(
                "video_auto_backup", false)) {
            Logger.i(TAG, "photo auto backup=true");
            mVideoCheckBox.setCheckedAndEnable(true, true);
        } else if (!SafeConfigFacade.getBooleanOrDefault(
                "photo_auto_backup", false)
                && !SafeConfigFacade.getBooleanOrDefault(
                        "video_auto_backup", false)) {
            mVideoCheckBox.setCheckedAndEnable(false, true);

        } else {
            mVideoCheckBox.setCheckedAndEnable(false, true);
        }

        // 设置相册开关， false，默认
        if (!SafeConfigFacade.getBooleanOrDefault(
                "photo_auto_backup", false)
                && !SafeConfigFacade.getBooleanOrDefault(
                        "video_auto_backup", false)) {
            mAlbumSyncButton.setBackgroundResource(R.drawable.auto_sync_off);
            changeIsAlbumSyncOpen(false);
            mPhotoCheckBox.setCheckedAndEnable(false, true);
            mVideoCheckBox.setCheckedAndEnable(false, true);
        } else {
            changeIsAlbumSyncOpen(true);
            mAlbumSyncButton.setBackgroundResource(R.drawable.auto_sync_on);
        }

        // 相册设置监听器
        initListener();
    }

    /**
     * 修正相册开关的状态
     * 
     * @param state
     */
    private void changeIsAlbumSyncOpen(boolean state) {
        mIsAlbumSyncOpen = state;
        // GONE also removes the list's space from the layout, unlike INVISIBLE.
        if (mIsAlbumSyncOpen) {
            mAlbumSyncList.setVisibility(View.VISIBLE);
        } else {
            mAlbumSyncList.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // The row and the switch button share one handler, so either of them toggles the master
        // switch.
        mAlbumAutoSync.setOnClickListener(this);
        mAlbumSyncButton.setOnClickListener(this);
        mSelectAlbumFolder.setOnClickListener(this);
        // Each item reports back with its layout id, which onItemCheckBack uses to tell photo from
        // video.
        mPhotoCheckBox.setListener(this, R.id.album_sync_check_layout);
        mVideoCheckBox.setListener(this, R.id.video_sync_check_layout);

    }

    /**
     * 照片或视频开关发生切换：更新界面和配置，并启动或停止相应的备份
     * 
     * 照片和视频都关闭时，总开关也随之关闭
     */
    @Override
    public void onItemCheckBack(boolean isChecked, int id) {
        if (id == R.id.album_sync_check_layout) {
            if (isChecked) {
                // album_backup_dialog is set true whenever backup is turned on here, in both item
                // handlers and in the master switch.
                SafeConfigFacade.setBoolean("album_backup_dialog", true);
                mPhotoCheckBox.setCheckedAndEnable(true, true);
                SafeConfigFacade.setBoolean("photo_auto_backup", true);
                SafeConfigFacade.reset();
                AlbumBackupSettings.recordAlbumBackupOpenTime();
                // accept_album_backup_all is counted for every enabling action, alongside a
                // counter naming what was chosen.
                NetdiskStatisticsLog
                        .increaseCount("accept_album_backup_all");
                NetdiskStatisticsLog
                        .increaseCount("choose_backup_photo");
                // With video off, photo is the first type turned on, so the master switch opens,
                // type 1 is set and backup starts with a toast; with video already on, the type
                // becomes 3 and startBackup is called again.
                if (!mVideoCheckBox.isChecked()) {
                    mAlbumSyncButton
                            .setBackgroundResource(R.drawable.auto_sync_on);
                    changeIsAlbumSyncOpen(true);
                    AlbumBackupRestoreManager.getInstance().setBackupType(1);
                    AlbumBackupRestoreManager.getInstance().startBackup();
                    NetdiskService
                            .sendRegisterAlbumObserver(getApplicationContext());
                    ToastUtils.showLongToast(this,getResources().getString(R.string.start_album_backup,
                            GlobalConfig.fromDeviceLabelAlt));
                } else {
                    NetdiskStatisticsLog
                            .increaseCount("choose_backup_video_photo");
                    AlbumBackupRestoreManager.getInstance().setBackupType(3);
                    AlbumBackupRestoreManager.getInstance().startBackup();
                    NetdiskService
                            .sendRegisterAlbumObserver(getApplicationContext());
                }

            } else {
                NetdiskStatisticsLog
                        .increaseCount("cancel_backup_photo");
                SafeConfigFacade.setBoolean("photo_auto_backup", false);
                SafeConfigFacade.reset();
                // Unchecking photo while video is off shuts everything down: both keys end false,
                // type 0, stopBackup runs and the observer is unregistered. With video still on,
                // only the type changes to 2 and backup is not stopped.
                if (!mVideoCheckBox.isChecked()) {
                    mAlbumSyncButton
                            .setBackgroundResource(R.drawable.auto_sync_off);
                    changeIsAlbumSyncOpen(false);
                    mPhotoCheckBox.setCheckedAndEnable(false, true);
                    mVideoCheckBox.setCheckedAndEnable(false, true);
                    AlbumBackupRestoreManager.getInstance().setBackupType(0);
                    AlbumBackupRestoreManager.getInstance().stopBackup();
                    NetdiskService
                            .sendUnregisterAlbumObserver(getApplicationContext());
                } else {
                    mPhotoCheckBox.setCheckedAndEnable(false, true);
                    AlbumBackupRestoreManager.getInstance().setBackupType(2);
                }
            }
        } else if (id == R.id.video_sync_check_layout) {
            if (isChecked) {
                SafeConfigFacade.setBoolean("album_backup_dialog", true);
                mVideoCheckBox.setCheckedAndEnable(true, true);
                SafeConfigFacade.setBoolean("video_auto_backup", true);
                SafeConfigFacade.reset();
                NetdiskStatisticsLog
                        .increaseCount("accept_album_backup_all");
                NetdiskStatisticsLog
                        .increaseCount("choose_backup_video");
                // Mirror of the photo case: video alone gives type 2 and opens the master switch,
                // video joining photo gives type 3.
                if (!mPhotoCheckBox.isChecked()) {
                    changeIsAlbumSyncOpen(true);
                    mAlbumSyncButton
                            .setBackgroundResource(R.drawable.auto_sync_on);
                    AlbumBackupRestoreManager.getInstance().setBackupType(2);
                    AlbumBackupRestoreManager.getInstance().startBackup();
                    NetdiskService
                            .sendRegisterAlbumObserver(getApplicationContext());
                    ToastUtils.showLongToast(this,getResources().getString(R.string.start_album_backup,
                            GlobalConfig.fromDeviceLabelAlt));
                } else {
                    NetdiskStatisticsLog
                            .increaseCount("choose_backup_video_photo");
                    AlbumBackupRestoreManager.getInstance().setBackupType(3);
                    AlbumBackupRestoreManager.getInstance().startBackup();
                    NetdiskService
                            .sendRegisterAlbumObserver(getApplicationContext());
                }

            } else {
                NetdiskStatisticsLog
                        .increaseCount("cancel_backup_video");
                SafeConfigFacade.setBoolean("video_auto_backup", false);
                SafeConfigFacade.reset();
                // Unchecking video while photo is off stops backup with type 0; otherwise the type
                // drops to 1 and backup keeps running.
                if (!mPhotoCheckBox.isChecked()) {
                    changeIsAlbumSyncOpen(false);
                    mAlbumSyncButton
                            .setBackgroundResource(R.drawable.auto_sync_off);
                    mVideoCheckBox.setCheckedAndEnable(false, true);
                    mPhotoCheckBox.setCheckedAndEnable(false, true);
                    AlbumBackupRestoreManager.getInstance().setBackupType(0);
                    AlbumBackupRestoreManager.getInstance().stopBackup();
                    NetdiskService
                            .sendUnregisterAlbumObserver(getApplicationContext());
                } else {
                    mVideoCheckBox.setCheckedAndEnable(false, true);
                    AlbumBackupRestoreManager.getInstance().setBackupType(1);
                }
            }

        }
        // Runs after every branch, so the embedded fragment view is reinitialized after each
        // change.
        mAlbumBackupFragmentView.initFramentView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album_auto_sync_layout:
            case R.id.album_sync_checkbox:
                handleAlbumCheck();
                break;

            case R.id.album_sync_select_album_folder:
                Logger.d(TAG, "onSelectAlbumFolderClicked::");
                BucketExploreActivity.startActivityForAlbum(this);
                break;
            default:
                break;
        }

    }
    
    final void handleAlbumCheck() {
        // The flag is flipped first, so the branches below see the new state: a closed switch
        // becomes open and takes the enabling branch.
        changeIsAlbumSyncOpen(!mIsAlbumSyncOpen);
        Logger.d(TAG, "initParam::" + mGotoLogin);
        // A not-logged-in launch with the login extra overrides the toggle: the switch is painted
        // on and gotoLogin hands off to Navigate and finishes this screen, whatever the new flag
        // value.
        if (mGotoLogin) {
            /*
             * 未登陆情况， 采用匿名机制
             */
            NetdiskStatisticsLog.logEvent("Mtj_5_2_0_11");
            mAlbumSyncButton.setBackgroundResource(R.drawable.auto_sync_on);
            gotoLogin();
            // 已经登陆的情况
        } else if (mIsAlbumSyncOpen) {
            NetdiskStatisticsLog
                    .increaseCount("choose_backup_video_photo");
            SafeConfigFacade.setBoolean("album_backup_dialog", true);
            mAlbumSyncButton.setBackgroundResource(R.drawable.auto_sync_on);
            mPhotoCheckBox.setCheckedAndEnable(true, true);
            mVideoCheckBox.setCheckedAndEnable(true, true);
            SafeConfigFacade.setBoolean("photo_auto_backup", true);
            SafeConfigFacade.setBoolean("video_auto_backup", true);
            SafeConfigFacade.reset();
            AlbumBackupSettings.recordAlbumBackupOpenTime();
            // 初始化布局
            mAlbumBackupFragmentView.initFramentView();
            AlbumBackupRestoreManager.getInstance().setBackupType(3);
            NetdiskStatisticsLog
                    .increaseCount("accept_album_backup_all");
            AlbumBackupRestoreManager.getInstance().startBackup();
            NetdiskService
                    .sendRegisterAlbumObserver(getApplicationContext());
            // On low battery the start toast is skipped and only a log line is written; backup has
            // already been started either way.
            if (BatteryMonitor.isLowPower()) {
                Logger.i(TAG, "ElectricPowerListener.lowPower: = true");
            } else {
                ToastUtils.showLongToast(
                        this,
                        getResources().getString(
                                R.string.start_album_backup,
                                GlobalConfig.fromDeviceLabelAlt));
            }
        } else {
            // Closing clears both keys and both items, sets type 0, stops backup and unregisters
            // the album observer.
            mAlbumSyncButton.setBackgroundResource(R.drawable.auto_sync_off);
            mPhotoCheckBox.setCheckedAndEnable(false, true);
            mVideoCheckBox.setCheckedAndEnable(false, true);
            SafeConfigFacade.setBoolean("photo_auto_backup", false);
            SafeConfigFacade.setBoolean("video_auto_backup", false);
            SafeConfigFacade.reset();
            // 初始化布局
            mAlbumBackupFragmentView.initFramentView();
            AlbumBackupRestoreManager.getInstance().setBackupType(0);
            AlbumBackupRestoreManager.getInstance().stopBackup();
            NetdiskService
                    .sendUnregisterAlbumObserver(getApplicationContext());
        }        
    }
    

    @Override
    public void onBackClick() {
        finish();
    }

    @Override public void onSelectAllBtnClick() {
        // do nothing
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.album_setting_layout;
    }
    
    @Override
    protected void initView(Context ctx) {
        // The same instance is kept in mAlbumBackupFragmentView so the toggle handlers can
        // reinitialize it; commit is asynchronous, so the fragment attaches after this method
        // returns.
        Fragment fragment = mAlbumBackupFragmentView = new AlbumBackupFragmentView();
        FragmentTransaction  fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.album_setting_backup_show, fragment);
        fm.commit();

    }
    
    @Override
    protected void initParam(Context ctx) {
        // The login flow applies only when the extra is true and nobody is logged in; a logged-in
        // user arriving with the extra gets the normal settings screen.
        mGotoLogin = getIntent()
                .getBooleanExtra(
                        "com.baidu.netdisk.ALBUMBACKUPACTIVITY_2_LOGIN", false)
                && !AccountUtils.getInstance().isLoggedIn();
        if (mGotoLogin) {
            NetdiskStatisticsLog
                    .logEvent("Mtj_5_2_0_10");
        }else{
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NOTIFICATION_TO_ALBUM_SETTING");
        }
        // Both handlers read the current intent, which onNewIntent replaces before calling
        // initParam again.
        handleClearAlbumNotification(getIntent());

        handleScreenshots(getIntent());

    }

    private void handleClearAlbumNotification(Intent intent) {
        if (intent != null) {
            boolean needClearAlbum = intent
                    .getBooleanExtra(
                            "com.baidu.netdisk.NOTIFICATION_CLEAR_ALBUMBACKUP",
                            false);
            // The album notification is cancelled only when the extra asks for it; a null intent
            // skips this step.
            if (needClearAlbum) {
                NotificationUtil.cancelAlbumNotification(this);
            }
        }
    }

    private void handleScreenshots(Intent intent) {
        boolean isScreenshots = intent.getBooleanExtra(
                "com.baidu.netdisk.SCREENSHOTS", false);
        // Without a login the request is only kept as a flag in AlbumBackupSettings; with a login
        // the screenshot directory is added through AlbumBackupRestoreManager at once.
        if (isScreenshots) {
            if (!AccountUtils.getInstance().isLoggedIn()) {
                AlbumBackupSettings.enableScreenshotBackupFlag();
            } else {
                AlbumBackupRestoreManager.getInstance().addScreenshotDir();
            }
        }
    }
    
    @Override
    protected void onNewIntent(final Intent intent) {
        // setIntent comes first because initParam reads getIntent; without it the extras of the
        // earlier intent would be processed again.
        setIntent(intent);
        initParam(this);
        super.onNewIntent(intent);
    }

    @Override
    protected Handler initHandler() {
        return mRefreshHandler;
    }

    @Override
    protected void initListener(Context ctx) {

    }

    private void gotoLogin() {
        Logger.d(TAG, "initParam::" + mGotoLogin);
        if (mGotoLogin) {
            // CLEAR_TOP brings an existing Navigate in the task forward and clears the activities
            // above it; finish then closes this screen in any case.
            Intent intent = new Intent(this, Navigate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            saveAlbumSettingAnonymous();
            finish();
        }

    }

    private void saveAlbumSettingAnonymous() {
        // Records that album backup was opened while anonymous under a plain ConfigFacade key,
        // separate from the SafeConfigFacade backup keys, then reloads that config asynchronously.
        ConfigFacade.setBoolean("KEY_ANONYMOUS_ALBUM_BACKUP_OPEN",
                true);
        ConfigFacade.reloadAsync();

    }


}
