/*
 * Builds the settings screen, with account name and VIP mark, storage usage bar, default download
 * folder, Wi-Fi-only, no-image and notification toggles, gesture lock, version check, feedback and
 * logout. Quota, VIP and upgrade data are requested through FileSystemServiceHelper, and each
 * reply comes back to a ResultReceiver field that updates the views. The default download folder
 * is stored in two places, a legacy "Setting" SharedPreferences file and SafeConfigFacade, and
 * every read reconciles them with the legacy value winning. Listeners and the local broadcast
 * receiver registered during creation are removed again in onDestroy.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.contactsync.PimState;
import com.baidu.netdisk.feedback.FeedbackInfoProvider;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.personalpage.ui.feedcard.FeedCardSettings;
import com.baidu.netdisk.pickfile.FileBrowser.FilterType;
import com.baidu.netdisk.pickfile.FilePickActivity;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisk.ui.widget.ColorfulProgressView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.FileHelper;
import android.text.format.Formatter;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 系统设置界面。
 *
 */
public class SettingsActivity extends BaseActivity implements FlowAlertDialogManager.WifiOnlyCheckStateChangeListener, CommonTitleBar.OnFilePickActivityTitleListener {

    private static final String TAG = "Settings";
    private static final String BUNDLE_CURRENT_DIRECTORY = "current_directory";

    /**
     * SafeConfigFacade key that gates the new-task badge; updateQuotaUI reads it with a default of
     * true, so the badge can show until something stores false.
     */
    static final String KEY_QUOTA_TASK_NEW = "KEY_QUOTA_TASK_NEW";

    /**
     * Intent extra whose presence alone, whatever its value, makes onCreate open
     * QueryQuotaTaskActivity on top of this screen.
     */
    static final String SHOW_QUERY_QUOTA_TASK_ACTIVITY = "show_query_quota_task_activity";

    private Dialog mLogoutDialog;

    private CommonTitleBar mTitleManager;

    /**
     * Request code used when launching the directory picker from onDefaultDirClicked.
     */
    private final int REQUEST_CODE_PICK_DIRECTORY = 2;

    CheckBox mWifiOnlyCheckBox;
    private CheckBox mNoImageCheckBox;

    private CheckBox mSetNotificationCheckBox;

    private View mNoImageLine;

    private RelativeLayout mNoImageArea;

    private TextView mAccount;
    TextView mUsername;

    private ImageView mFeedBackMessage;

    private TextView mCodedLock;

    private ImageView mQuotaTaskNewImageView;

    private ColorfulProgressView mProgressView;

    private Animation mAnimationRotate;
    private TextView mDefaultDownloadDir;
    /**
     * Directory shown to the picker on the last launch, kept so onActivityResult can tell whether
     * the user picked a different one.
     */
    private String mOldDefaultDir;

    private TextView mVersion;

    /**
     * Set to true by onVersionCheck and to false by startVersionTask; both upgrade receivers read
     * it when the reply arrives rather than when the request is made, so a reply is handled
     * according to the most recent request.
     */
    boolean mIsVersionClicked = false;
    /**
     * Registered with ActivityStackHelper in onCreate, removed in onDestroy, and handed to the
     * base class through initHandler.
     */
    private Handler mHandler = new SettingsHandler(this);

    // 文件管理容量
    TextView mTotalStorage;

    TextView mExpireTextView;

    /**
     * Created and registered in initListener and unregistered in onDestroy; the same instance must
     * be passed to both calls.
     */
    private NetDiskSizeReceiver mCreateTaskSuccessBroadcastReceiver;
    // 版本更新标识
    ImageView mNewVersionView;

    /**
     * Each receiver is built with a Handler created on the thread that constructs the activity, so
     * onReceiveResult runs there and may touch views directly. Here code 1 with an int result of 1
     * adds the VIP icon to the right of the user name; any other reply leaves the name as it is.
     */
    final ResultReceiver mGetIsVipResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 1:
                    int result = resultData.getInt("com.baidu.netdisk.EXTRA_RESULT");
                    if (result == 1) {
                        Drawable drawable = getResources().getDrawable(R.drawable.vip_account_icon);
                        // setCompoundDrawables draws with the drawable's own bounds, so they must
                        // be set first or the icon would have zero size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mUsername.setCompoundDrawables(null, null, drawable, null);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Code 1 carries a Quota parcelable and fills both the usage text and the progress bar. Code 2
     * is a failure: the over-quota label is hidden, a network error toasts, a server error code is
     * handed to AccountUtils, and the text shows an error summary.
     */
    final ResultReceiver mGetQuotaResultReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 1:
                    // A code-1 reply is expected to carry this parcelable; without it the field
                    // reads below would fail.
                    Quota quota = resultData.getParcelable("com.baidu.netdisk.EXTRA_RESULT");
                    long total = quota.total;
                    long used = quota.used;
                    mTotalStorage.setText(Html.fromHtml(createStorageUsageString(total, used)));
                    updateProgressView(total, used);
                    break;
                case 2:
                    mExpireTextView.setVisibility(View.GONE);
                    if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                        ToastUtils.showToast(getApplicationContext(), R.string.network_exception_message);
                    }

                    if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                        int error = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                        AccountUtils.getInstance().handleCommonError(SettingsActivity.this, error);
                    }

                    mTotalStorage.setText(getString(R.string.settings_summary_get_netdisk_error));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Code 1 carries a boolean telling whether new quota tasks exist; updateQuotaUI decides
     * whether the badge shows.
     */
    private final ResultReceiver mGetFreeQuotaResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 1:
                    boolean hasNew = resultData.getBoolean("com.baidu.netdisk.EXTRA_RESULT");
                    updateQuotaUI(hasNew);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Reply to the silent check from startVersionTask. Code 0 means an update exists and only
     * reveals the badge. Code 1 means none, or a message under key "0", and hides the badge; the
     * toast appears only if the user tapped the version row. Other codes are ignored here.
     */
    final ResultReceiver mCheckUpgradeResultReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 0:
                    ClientUpdateInfo info = (ClientUpdateInfo) resultData
                            .getSerializable("CLIENT_UPDATE_INFO");
                    Logger.d("TAG", info.mDownurl);
                    mNewVersionView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (mIsVersionClicked) {
                        if (resultData.containsKey("0")) {
                            ToastUtils.showToast(getApplicationContext(),
                                    resultData.getString("0"));
                        } else {
                            ToastUtils.showToast(SettingsActivity.this,
                                    "你的百度云已是最新版本");
                        }
                    }
                    mNewVersionView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    // 版本更新dialog
    final ResultReceiver mShowVersionDialogResultReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 0:
                    ClientUpdateInfo info = (ClientUpdateInfo) resultData
                            .getSerializable("CLIENT_UPDATE_INFO");
                    Logger.d("TAG", info.mDownurl);
                    if (mIsVersionClicked) {
                        startUpdateDialogAcivity(info);
                    }
                    break;
                case 1:
                    if (mIsVersionClicked) {
                        if (resultData.containsKey("0")) {
                            ToastUtils.showToast(getApplicationContext(),
                                    resultData.getString("0"));
                        } else {
                            ToastUtils.showToast(SettingsActivity.this,
                                    "你的百度云已是最新版本");
                        }
                    }
                    mNewVersionView.setVisibility(View.GONE);
                    break;
                case 2:
                    if (resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK")) {
                        ToastUtils.showToast(SettingsActivity.this, "网络连接失败");
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Guard against opening the feedback screen twice from quick taps; onResume clears it so the
     * row works again after returning.
     */
    private boolean mIsFeedbakcClicked = false;

    /**
     * Builds the HTML shown under the storage row. The formatted used size is wrapped in '@' and
     * '$' markers before it goes into the resource template. When usage exceeds the quota the
     * markers become a red font tag, otherwise they are removed. Example: used 11 GB of 10 GB
     * gives a red "11 GB" in the output, while 3 GB of 10 GB gives plain text. Because replace
     * acts on every occurrence, the template text must not contain '@' or '$' of its own.
     */
    final String createStorageUsageString(final long total, final long used) {
        String totalString, totalSize = Formatter.formatFileSize(this, used);
        Logger.d(TAG, "totalStringtotal is " + total + ":used:" + used);
        totalSize = "@" + totalSize + "$";
        String total2 = Formatter.formatFileSize(this, total);
        totalString = getResources().getString(R.string.settings_netdisk_storage,
                totalSize, total2);
        if (used > total) {
            totalString = totalString.replace("@", "<font color=#e23636>")
                    .replace("$", "</font>");
        } else {
            totalString = totalString.replace("@", "").replace("$",
                    "");
        }
        Logger.v(TAG, "totalString=" + totalString);

        return totalString;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_layout);
        // The layout is set before super.onCreate, so it is already in place when the base class
        // runs.
        super.onCreate(savedInstanceState);
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setCenterTitleRes(R.string.settings);
        mTitleManager.setTitleListener(this);
        mTitleManager.showTitleWithoutRight();
        ActivityStackHelper.addHandler(mHandler);

        // Setup is posted 500 ms later on mHandler instead of running inline; the runnable is
        // given this activity.
        mHandler.postDelayed(new SettingsSetupRunnable(this), 500);
        //监听WIFI开关
        FlowAlertDialogManager.getInstance().addStateListener(this);

        //查询任务配额打开QueryQuotaTaskActivity
        if (getIntent().hasExtra(SHOW_QUERY_QUOTA_TASK_ACTIVITY)) {
            QueryQuotaTaskActivity.startActivity(this);
        }
    }

    /**
     * Binds the views and fills them from local state only: config flags, the account name and
     * type, and the app version. Remote data such as quota and VIP status arrives later through
     * the receivers, so the storage text starts with a placeholder summary.
     */
    private void setupUI() {
        mAccount = (TextView) findViewById(R.id.account_text);
        mUsername = (TextView) findViewById(R.id.account_username);
        mTotalStorage = (TextView) findViewById(R.id.total_storage_textview);
        mExpireTextView = (TextView) findViewById(R.id.total_storage_expired);
        mExpireTextView.setVisibility(View.GONE);
        mDefaultDownloadDir = (TextView) findViewById(R.id.default_download_dir);
        mVersion = (TextView) findViewById(R.id.version_info);
        mNewVersionView = (ImageView) findViewById(R.id.new_version_imageview);

        mWifiOnlyCheckBox = (CheckBox) findViewById(R.id.wifi_only_checkbox);

        if (FlowAlertDialogManager.getInstance().isWifiOnlyEnabled()) {
            mWifiOnlyCheckBox.setChecked(true);
        } else {
            mWifiOnlyCheckBox.setChecked(false);
        }
        mWifiOnlyCheckBox.setOnClickListener(new WifiOnlyClickListener(this));

        mNoImageLine = findViewById(R.id.setting_noimage_line);
        mNoImageArea = (RelativeLayout) findViewById(R.id.setting_noimage_area);
        mNoImageCheckBox = (CheckBox) findViewById(R.id.setting_noimage_checkbox);

        // On low-memory devices the no-image row and its divider are hidden and no click listener
        // is attached, so the checkbox stays inert.
        if (FeedCardSettings.getInstance().isLowMemory()) {
            mNoImageLine.setVisibility(View.GONE);
            mNoImageArea.setVisibility(View.GONE);
        } else {
            mNoImageLine.setVisibility(View.VISIBLE);
            mNoImageArea.setVisibility(View.VISIBLE);
            mNoImageCheckBox.setOnClickListener(new NoImageClickListener(this));
            // The checkbox is the inverse of the stored flag: the default of true for
            // "setting_no_image" leaves it unchecked.
            mNoImageCheckBox.setChecked(!SafeConfigFacade.getBooleanOrDefault(
                    "setting_no_image", true));
        }

        mSetNotificationCheckBox = (CheckBox) findViewById(R.id.set_notification_checkbox);
        mSetNotificationCheckBox.setOnClickListener(new NotificationClickListener(this));
        mCodedLock = (TextView) findViewById(R.id.set_coded_lock_switch);
        mQuotaTaskNewImageView = (ImageView) findViewById(R.id.iv_task_new_version);
        if (DownloadApkHelper.getInstance().isOldVersionInstalled()) {

        }

        Logger.i(TAG, "VIDEO_AUTO_BACKUP=" + SafeConfigFacade.getBooleanOrDefault("video_auto_backup",
                false));
        Logger.i(TAG, "PHOTO_AUTO_BACKUP=" + SafeConfigFacade.getBooleanOrDefault("photo_auto_backup",
                false));

        mAnimationRotate = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotate_animation);
        LinearInterpolator lir = new LinearInterpolator();
        mAnimationRotate.setInterpolator(lir);

        // The view is looked up again on the next line, and only the instance taken from the
        // layout is the one that is shown and updated.
        mProgressView = new ColorfulProgressView(this, null);
        mProgressView = (ColorfulProgressView) findViewById(R.id.colorfull_progress_view);

        String userNickName = AccountUtils.getInstance().getDisplayName();
        String accountPrompt = AccountUtils.getInstance().getAccountTypeName();
        Logger.v(TAG, "userNickName::" + userNickName + ":accountPrompt:" + accountPrompt);
        if (SafeConfigFacade.getBooleanOrDefault("notification_setting", true)) {
            mSetNotificationCheckBox.setChecked(true);
        } else {
            mSetNotificationCheckBox.setChecked(false);
        }

        mTotalStorage.setText(getString(R.string.settings_summary_total_netdisk));

        // When the account type name is empty the generic account label from resources is shown
        // instead.
        if (!TextUtils.isEmpty(accountPrompt)) {
            mAccount.setText(accountPrompt);
        } else {
            mAccount.setText(getResources().getString(R.string.baidu_account));
        }
        mUsername.setText(userNickName);
        String versionStr = getString(R.string.settings_version_num, GlobalConfig.appVersion);
        mVersion.setText(versionStr);

        freshCodedLockItem();
    }

    /**
     * Returning from child screens can change the download folder or the gesture lock, so both are
     * re-read here. onActivityResult runs before onResume, which lets a newly picked folder show
     * up at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 还原反馈开关
        mIsFeedbakcClicked = false;
        getDefaultDir();
        freshCodedLockItem();
        new CacheSizeTask().execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.v(TAG, "ondestroy");
        // 取消注册创建任务成功的广播
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mCreateTaskSuccessBroadcastReceiver);
        FlowAlertDialogManager.getInstance().removeStateListener(this);
        ActivityStackHelper.removeHandler(mHandler);

        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
        //退出的时候，删除反馈建议的缓存文件
        new FeedbackInfoProvider().clearFeedbackCache();
    }

    /**
     * 注销账号。<BR>
     *
     * @param v 注销按钮。
     */
    public void onLogoutClicked(final View v) {
         // The confirmation text depends on whether the contact-sync helper is running, so the
         // user is warned that logging out affects it. The actual logout is left to
         // LogoutDialogListener when the dialog is confirmed.
         CommonDialogHelper dialog = new CommonDialogHelper();

        // 如果数据助手正常运行中, 弹出提示框告知用户, 确认后再注销
        if (PimState.getInstance().isRunning()) {
            dialog.showResDialog(this, R.string.logout_recheck,
                    R.string.pim_logout_warning, R.string.ok, R.string.cancel);
        } else {
            dialog.showResDialog(this, R.string.logout_recheck,
                    R.string.logout_tips, R.string.ok, R.string.cancel);
        }

        dialog.setListener(new LogoutDialogListener(this));
    }

    @Override
    public void onSelectAllBtnClick() {

    }

    /**
     * Updates the lock row only when a uid exists; with no uid the text keeps whatever it showed
     * before. The on/off label comes from isCurrentLogin.
     */
    final void freshCodedLockItem() {
        if (!TextUtils.isEmpty(AccountUtils.getInstance().getUid())) {
            boolean open = AccountUtils.getInstance().isCurrentLogin();
            Logger.d(TAG, "open::" + open);
            if (open) {
                mCodedLock.setText(R.string.sync_on);
            } else {
                mCodedLock.setText(R.string.sync_off);

            }
        }
    }

    /**
     * 手势加密。<BR>
     *
     * @param v 手势加密开关。
     */
    public void onCodedLockClicked(final View v) {
        // Does nothing without a uid. If no lock password has been set yet, the manager screen
        // opens with SetCodedLockType 1, otherwise the lock screen itself opens.
        if (!TextUtils.isEmpty(AccountUtils.getInstance().getUid())) {
            if (!AccountUtils.getInstance().isLockPasswordSet()) {
                startActivity(new Intent(this, CodedLockManagerkActivity.class).putExtra(
                        "SetCodedLockType", 1));
            } else {
                startActivity(new Intent(this, CodedLockActivity.class));
            }
        }

    }

    /**
     * 修改默认下载路径。<BR>
     *
     * @param v 默认下载路径。
     */
    public void onDefaultDirClicked(final View v) {
        Intent i = new Intent(this, FilePickActivity.class);
        i.setAction("com.baidu.netdisk.PICK_DIRECTORY");
        i.putExtra("com.baidu.netdisk.FITER_TYPE", FilterType.EDirectory.ordinal());

        // If no activity on the device handles the pick-directory intent, the tap is ignored
        // without feedback.
        if (getPackageManager().resolveActivity(i, 0) == null)
            return;
        final Bundle bd = new Bundle();
        // Reconciliation shared with getDefaultDir: a legacy value that differs from the root path
        // wins and is copied into SafeConfigFacade; otherwise a non-root SafeConfigFacade value is
        // used; otherwise the root path. Example: legacy "/sdcard/dl" with a root value in
        // SafeConfigFacade gives "/sdcard/dl", and that value is copied across.
        SharedPreferences sharedPreference = getSharedPreferences("Setting", Activity.MODE_PRIVATE);
        String _default = GlobalConfig.netdiskRootPath;
        String potatoPath = sharedPreference.getString("default_directory",
                GlobalConfig.netdiskRootPath);
        String safePath = SafeConfigFacade.getStringOrDefault("default_directory",
                GlobalConfig.netdiskRootPath);
        if (!potatoPath.equals(GlobalConfig.netdiskRootPath)) {
            _default = potatoPath;
            SafeConfigFacade.setString("default_directory", potatoPath);
            SafeConfigFacade.reset();
        } else {
            if (!safePath.equals(GlobalConfig.netdiskRootPath)) {
                _default = safePath;
            }
        }

        bd.putString(BUNDLE_CURRENT_DIRECTORY, _default);
        //保存旧的下载目录
        mOldDefaultDir = _default;
        i.putExtras(bd);
        startActivityForResult(i, REQUEST_CODE_PICK_DIRECTORY);
    }

    /**
     * Starts the network-backed parts of the screen: the quota and free-quota requests, and the
     * silent upgrade check.
     */
    final void setup() {
        final boolean isLogin = AccountUtils.getInstance().isLoggedIn();

        if (isLogin) {
            String loginString = getString(R.string.settings_login);
            loginString += " " + AccountUtils.getInstance().getUidValue();
        }

        getNetDiskSize();
        startVersionTask();
    }

    /**
     * Only ever reveals the badge, and only when both the stored flag and the server result are
     * true; hiding it is left to onQueryTaskQuotaClicked.
     */
    final void updateQuotaUI(final boolean hasNew) {
        boolean isQuotaTaskNew = SafeConfigFacade.getBooleanOrDefault(KEY_QUOTA_TASK_NEW, true);
        if (isQuotaTaskNew && hasNew) {
            mQuotaTaskNewImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 查询任务点击事件
     */
    public void onQueryTaskQuotaClicked(final View v) {
        // Nothing happens offline beyond the checker's prompt. Online, the quota-task screen
        // opens, the badge is cleared, and the task-creation calls are made with no receiver, so
        // their outcome is not observed here.
        if (new NetWorkConnectionChecker(getApplicationContext()).checkNetworkAndPrompt()) {
            QueryQuotaTaskActivity.startActivity(this);
            mQuotaTaskNewImageView.setVisibility(View.GONE);
            FileSystemServiceHelper.createTaskSevenIfDisabled(getApplicationContext(), null);
            FileSystemServiceHelper.createTaskNineIfDisabled(getApplicationContext(), null);
        }
    }

    public void onAboutClicked(final View v) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * 找手机设置。
     */
    public void onMobileSearchClicked(final View v) {
        startActivity(new Intent(this, MobileSearchSettings.class));
    }

    /**
     * 反馈点击事件监听方法
     */
    public void onFeedBackClicked(final View v) {
        // The click counter is incremented for every unguarded tap, including offline ones; the
        // guard is set only once the screen has actually been launched.
        if (!mIsFeedbakcClicked) {
            NetdiskStatisticsLog.increaseCount("click_feedback");
            if (!NetWorkStatus.isConnected()) {
                ToastUtils.showLongToast(this, R.string.network_exception_message);
            } else {
                startActivity(new Intent(this, FeedBackActivity.class));
                mIsFeedbakcClicked = true;
            }
        }
    }

    /**
     * 版本点击事件
     */
    public void onVersionCheck(final View v) {

        // The flag is set before the request is made, so the reply is allowed to toast or to open
        // the update dialog.
        mIsVersionClicked = true;
            FileSystemServiceHelper.checkUpgrade(getApplicationContext(), mShowVersionDialogResultReceiver, false);

    }

    /**
     * 获取版本更新信息任务，若返回成功，显示更新标志。
     */
    private void startVersionTask() {
        // Cleared so that a "no update" reply to this background check stays silent and only
        // adjusts the badge.
        mIsVersionClicked = false;
            FileSystemServiceHelper.checkUpgrade(getApplicationContext(), mCheckUpgradeResultReceiver, true);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (data != null && data.getDataString() != null) {
            final String dirPath = Uri.decode(data.getDataString()).substring(7);
            Logger.d(TAG, "new default dir is" + dirPath);
            if (!dirPath.equals(mOldDefaultDir)) {
                Logger.d(TAG, "delete cache dir: " + mOldDefaultDir + "/.cache");
            }
            // Resetting the legacy value to the root path stops the reconciliation in
            // getDefaultDir from preferring it over the new SafeConfigFacade value written below.
            getSharedPreferences("Setting", Activity.MODE_PRIVATE).edit()
                    .putString("default_directory", GlobalConfig.netdiskRootPath).commit();
            SafeConfigFacade.setString("default_directory", dirPath);
            SafeConfigFacade.reset();
        }
    }

    /**
     * Resolves the folder with the same precedence as onDefaultDirClicked, including the copy of a
     * non-root legacy value into SafeConfigFacade, then shows it in display form. Both branches
     * end up showing toDisplayPath of the resolved value.
     */
    private void getDefaultDir() {
        SharedPreferences sharedPreference = getSharedPreferences("Setting", Activity.MODE_PRIVATE);
        String _default = GlobalConfig.netdiskRootPath;
        String potatoPath = sharedPreference.getString("default_directory",
                GlobalConfig.netdiskRootPath);
        String safePath = SafeConfigFacade.getStringOrDefault("default_directory",
                GlobalConfig.netdiskRootPath);

        if (!potatoPath.equals(GlobalConfig.netdiskRootPath)) {
            _default = potatoPath;
            SafeConfigFacade.setString("default_directory", potatoPath);
            SafeConfigFacade.reset();
        } else {
            if (!safePath.equals(GlobalConfig.netdiskRootPath)) {
                _default = safePath;
            }
        }

        if (!_default.equals(GlobalConfig.netdiskRootPath)) {
            String path = FileHelper.toDisplayPath(SettingsActivity.this, _default);
            mDefaultDownloadDir.setText(path);
        } else {
            mDefaultDownloadDir.setText(FileHelper
                    .toDisplayPath(SettingsActivity.this, GlobalConfig.netdiskRootPath));
        }

    }

    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                                          final String key) {
        // Only logs. key must be non-null, since equals is called on it.
        if (key.equals("default_directory")) {
            Logger.d(TAG, "onSharedPreferenceChanged");
        }
    }

    /**
     * When logged out, no request is made and the storage text shows the not-logged-in summary
     * instead of a quota.
     */
    final void getNetDiskSize() {
        if (AccountUtils.getInstance().isLoggedIn()) {
            // 获取网盘的quota
            FileSystemServiceHelper.getQuota(getApplicationContext(), mGetQuotaResultReceiver);
            // 获取是否有新的配额任务
            FileSystemServiceHelper.getFreeQuota(getApplicationContext(), mGetFreeQuotaResultReceiver);
        } else {
            mTotalStorage.setText(getString(R.string.settings_summary_not_login));
        }

    }

    /**
     * Compares dotted versions segment by segment as integers. Example: "5.3.1" against a local
     * "5.2.9" returns true at the second segment (3 > 2). Equal versions, a lower version, a null
     * or empty input, or a different number of segments return false. A non-numeric segment makes
     * Integer.valueOf throw.
     */
    private boolean checkVersionUpdate(final String newVersion) {
        boolean bShouldShowUpdate = false;
        if (!NetDiskUtils.isNullOrEmpty(newVersion)) {
            String[] mInfoVersionSeg = newVersion.split("\\.");
            String[] mLocalVersionSeg = GlobalConfig.appVersion.split("\\.");
            if (mInfoVersionSeg.length != mLocalVersionSeg.length) {
                return false;
            }
            for (int index = 0; index < mInfoVersionSeg.length; ++index) {
                if (Integer.valueOf(mInfoVersionSeg[index]) > Integer
                        .valueOf(mLocalVersionSeg[index])) {
                    return true;
                } else if (Integer.valueOf(mInfoVersionSeg[index]) < Integer
                        .valueOf(mLocalVersionSeg[index])) {
                    return bShouldShowUpdate;
                }
            }
        }
        return bShouldShowUpdate;
    }

    private void getAcccountIsVip() {
        if (AccountUtils.getInstance().isLoggedIn()) {
            FileSystemServiceHelper
                    .getAccountIsVip(getApplicationContext(), mGetIsVipResultReceiver);
        }
    }

    /**
     * The bar receives a single ratio of used to total, for example 3 GB of 4 GB gives 0.75. Float
     * division never throws, so a total of 0 yields Infinity or NaN rather than an exception.
     * Usage above the total shows the expired label and switches the bar to its expired mode.
     */
    final void updateProgressView(final long total, final long used) {
        final ArrayList<Float> progress = new ArrayList<Float>(1);
        progress.add((float) used / (float) total);
        final boolean isExpired = used > total;

        if (isExpired) {
            mExpireTextView.setText(R.string.storage_expired);
            mExpireTextView.setVisibility(View.VISIBLE);
        } else {
            mExpireTextView.setVisibility(View.GONE);
        }
        mProgressView.updateView(progress, isExpired);
    }

    final void startUpdateDialogAcivity(final ClientUpdateInfo updateInfo) {
        // Hands the update info to DownloadApkHelper along with a fixed label string.
        DownloadApkHelper.getInstance().showClientUpdateDialog(this, updateInfo, "百度云");
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_layout;
    }

    @Override
    protected void initView(Context context) {
        // setupUI must run first, because the VIP reply writes to mUsername, which it binds.
        setupUI();
        mFeedBackMessage = (ImageView) findViewById(R.id.set_feed_back_message);
        getAcccountIsVip();
    }

    @Override
    protected void initParam(Context context) {

    }

    @Override
    protected Handler initHandler() {
        return mHandler;
    }

    @Override
    protected void initListener(Context context) {
        mCreateTaskSuccessBroadcastReceiver = new NetDiskSizeReceiver(this);
        // The action is the package name with the create-task action string appended directly, so
        // senders must build the same concatenated string for this receiver to match.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mCreateTaskSuccessBroadcastReceiver, new IntentFilter(getPackageName() + "com.baidu.netdisk.ACTION_CREATE_TASK"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows or hides the new-feedback badge bound in initView.
     */
    final void changeFeedBackMessage(boolean isNewMessage) {
        if (isNewMessage)
            mFeedBackMessage.setVisibility(View.VISIBLE);
        else
            mFeedBackMessage.setVisibility(View.GONE);
    }

    @Override
    public void onStateChanged(boolean key) {
        if (mWifiOnlyCheckBox != null) {
            if (FlowAlertDialogManager.getInstance().isWifiOnlyEnabled()) {
                mWifiOnlyCheckBox.setChecked(true);
                if (key) {
                    FlowAlertDialogManager.getInstance().showWifiToggleToast(getContext(), true);
                }
            } else {
                mWifiOnlyCheckBox.setChecked(false);
                if (key) {
                    FlowAlertDialogManager.getInstance().showWifiToggleToast(getContext(), false);
                }
            }
        }
    }
}
