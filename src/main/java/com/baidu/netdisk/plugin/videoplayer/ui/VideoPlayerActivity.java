/*
 * Full-screen video player that receives what to play through intent extras and hands playback to
 * a VideoPlayerPanelFragment. onCreate parses the intent into fields first, because mCalledMode
 * and the path lists decide which panel buttons show, which URL the fragment plays and where the
 * title comes from. A loader over the first server path fills fileWrapper, which delete and share
 * need. Touches on the root view go through a GestureDetector and VideoGestureObserve, which call
 * back here for brightness, volume and seeking. Login, DLNA casting, downloads and saves are
 * handed to presenters and services, and their results come back through ResultReceivers.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.browser.ui.BrowserDialogHelper;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.plugin.videoplayer.IVideoPlayerPanelView;
import com.baidu.netdisk.plugin.videoplayer.MediaDetail;
import com.baidu.netdisk.plugin.videoplayer.VideoUrlBuilder;
import com.baidu.netdisk.plugin.videoplayer.presenter.VideoSlideBarPresenter;
import com.baidu.netdisk.plugin.videoplayer.widget.VideoGestureObserve;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.provider.ObjectCursorLoader;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.ui.ShareController;
import com.baidu.netdisk.ui.VerifyCodedLockActivity;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.presenter.WapResourcePresenter;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ScreenBrightnessUtil;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.storage.DeviceStorageManager;
import com.baidu.netdisk.util.battery.BatteryMonitor;
import com.baidu.netdisk.util.battery.PowerChangedListener;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoPlayerActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<ObjectCursor<FileWrapper>>, View.OnTouchListener,
        IVideoPlayerPanelView, VideoGestureObserve.GestureReFreshListener, PowerChangedListener {

    /**
     * Package-visible so the result receivers in this package log under the same tag.
     */
    static final String TAG = "VideoPlayerActivity";

    private static final String TRANSFER_ROOT_PATH = "/";

    VideoPlayerPanelFragment mPlayPanelFragment;

    /**
     * Gates whether showFullScreenMode may bring back the right-hand button bar. It is cleared
     * only when mode 1 already has the video in local storage.
     */
    private boolean isShowActionBar;

    private LinearLayout mRightControllerFoldBarLayout;

    private RelativeLayout mLoginBarLayout;

    private TextView mVideoTitle;

    private RelativeLayout mTopTitleBarLayout = null;

    private View mDividerLine;

    private View mDividerLineWithinDownAndSave;

    private View mDividerLineWithDlna;

    private View mSavePromptView;

    private LinearLayout mShareLayout;

    private LinearLayout mDownloadLayout;

    private LinearLayout mFoldSaveLayout;

    private LinearLayout mFoldDeleteLayout;

    private LinearLayout mDlnaLayout;

    /**
     * Only the first element is ever read. In mode 8 it holds a web URL rather than a file path.
     */
    private ArrayList<String> mLocalPath;

    private ArrayList<String> mServerPath;

    /**
     * Set only for modes 5, 6 and 7. downLoadResouse treats a null value as meaning the video
     * belongs to the current account.
     */
    String mUK;

    String mShareID;

    private String mAlbumId;

    String mFsid;

    private String mSerectKey;

    /**
     * Built only for modes 5 to 7, as a one-element list holding the URL from
     * VideoUrlBuilder.buildSmoothUrl; null otherwise.
     */
    private ArrayList<String> mSmoothPath;

    /**
     * The first source to set the title wins: the intent for modes 5 to 7, the URL for mode 8,
     * otherwise the existing local file or the loaded server record.
     */
    private String mTitle = null;

    /**
     * Current visibility of the controls, flipped by each accepted single tap.
     */
    private boolean mOperatPanelShow = true;

    /**
     * Time of the last accepted toggle. changeFullScreenMode uses it to drop taps that come within
     * 300 ms.
     */
    private long mLastTouchTime = System.currentTimeMillis();

    Dialog mFlowAlertTipDialog = null;

    /**
     * Filled by onLoadFinished from the first row of the server-path query. It stays null until
     * then and in modes where no loader runs.
     */
    private FileWrapper fileWrapper = null;
    
    private Dialog mProgressDialog;

    private ShareController shareController = null;

    /**
     * Delay in ms before the first-run gesture guide becomes clickable, so a stray tap cannot
     * dismiss it at once.
     */
    private static final long GESTURE_SHOWN_MIN_TIME = 3000;

    private TextView mTimeView;

    private ImageView mBatteryView;

    private static final String TIME_TICK_ACTION = "android.intent.action.TIME_TICK";

    private Button mVideoFeedBackButton;

    /**
     * Intent "from" value, 0 when absent. Modes 5, 6 and 7 carry share data, mode 8 treats the
     * first local path as a URL, and modes 1 and 4 get the reduced button set.
     */
    private int mCalledMode = 0;

    /**
     * True when the share's uk ends with the account's personal-page uk. The shared video is then
     * handled like one of the user's own, with only DLNA offered.
     */
    private boolean mIsPlayMyFeedFile = false;

    /**
     * Byte size from the intent, 0 when the extra is missing. It feeds downloads and MediaDetail.
     */
    private long mSize = 0;

    private VideoSlideBarPresenter mPresenter;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver();

    /**
     * Request code for the login screen; its result is forwarded to the panel fragment in
     * onActivityResult.
     */
    public static final int REQUEST_LOGIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. parserIntent must run before initControls, initFragment and
        // initVideoTitle, because all three branch on mCalledMode and the path lists. The clock
        // receiver is registered first so onDestroy always has a receiver to unregister.
        super.onCreate(savedInstanceState);
        registerTimeTickReceiver();
        Logger.info(TAG, "onCreate()");
        setContentView(R.layout.video_player_main);
        // Restores the brightness last chosen by gesture; without a saved value the system
        // brightness is left alone.
        if (ConfigFacade.hasKey("KEY_SCREEN_BRITNESS")) {
            ScreenBrightnessUtil.setBrightness(getScreenBritness(), this);
        }
        parserIntent(getIntent());
        initControls();
        initFragment();
        initVideoTitle();
        initGesture();
        showGestureGuide();
        initDlnaScanner();
        // Mode 8 takes its title from the decoded URL path of the first local path. A URL whose
        // file name is "clip.mp4" shows "clip", and a malformed URL leaves the title null, so
        // nothing is shown.
        if (mCalledMode == 8) {
            String localPath = mLocalPath.get(0);
            mTitle = initTitle(localPath);
            setVideoTitle(mTitle);
        }
    }

    /**
     * 初始化Dlna
     */
    private void initDlnaScanner() {
        // The presenter needs the source mode before it sets up its DLNA provider.
        mPresenter.setSourceType(mCalledMode);
        mPresenter.initDlnaProvider();
    }

    /**
     * 监听手势
     */
    private GestureDetector mGestureDetector;

    private VideoGestureObserve mGestureObserve;

    /**
     * Every touch on the root view reaches onTouch, which feeds the detector. Being long-clickable
     * lets the root view claim ACTION_DOWN, so the MOVE and UP events of the same gesture are
     * still delivered.
     */
    private void initGesture() {
        RelativeLayout rootview = (RelativeLayout) findViewById(R.id.video_player_mian);
        mGestureObserve = new VideoGestureObserve(this, this);
        mGestureDetector = new GestureDetector(this, mGestureObserve);
        rootview.setOnTouchListener(this);
        rootview.setLongClickable(true);
    }

    /**
     * Modes 5 to 7 already know their title from the intent. Other modes first try an existing
     * local file's name, then start loader 0 on the first server path, and onLoadFinished fills
     * the title if it is still null.
     */
    private void initVideoTitle() {
        if (mCalledMode == 5
                || mCalledMode == 6
                || mCalledMode == 7) {
            setVideoTitle(mTitle);
        } else {
            if (mLocalPath != null && 0 != mLocalPath.size()) {
                if (null != mLocalPath.get(0)) {
                    File file = new File(mLocalPath.get(0));
                    if (file.exists()) {
                        mTitle = FileHelper.getFileName(mLocalPath.get(0));
                        setVideoTitle(mTitle);
                    }
                }
            }

            if (null != mServerPath) {
                if (!mServerPath.isEmpty() && null != mServerPath.get(0)) {
                    getSupportLoaderManager().initLoader(0, null, this);
                }
            }
        }
    }

    /**
     * Modes 5 to 7 hand the fragment the smooth URL list instead of the server paths.
     * commitAllowingStateLoss lets the add go through even if state was already saved.
     */
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mCalledMode == 5
                || mCalledMode == 6
                || mCalledMode == 7) {
            mPlayPanelFragment = VideoPlayerPanelFragment.newInstance(mSmoothPath, mLocalPath,
                    mCalledMode);
        } else {
            mPlayPanelFragment = VideoPlayerPanelFragment.newInstance(mServerPath, mLocalPath,
                    mCalledMode);
        }
        mPlayPanelFragment.setVideoPlayerPanelViewListener(this);
        fragmentTransaction.add(R.id.videoplayer_fragment, mPlayPanelFragment,
                "VideoPlayerPanelView");
        // The tag "VideoPlayerPanelView" is how onActivityResult finds this fragment again.
        fragmentTransaction.commitAllowingStateLoss();
        Logger.debug(TAG, "initFragment==========mServerPath=======" + mServerPath
                + "=========mLocalPath===========" + mLocalPath
                + "=============mCalledMode==============" + mCalledMode
                + "=========mSmoothPath=========" + mSmoothPath);
    }

    /**
     * Reads every extra into fields. Share fields are read only for modes 5 to 7 and size also for
     * mode 8, so in other modes mUK, mShareID and similar stay null.
     */
    private void parserIntent(Intent intent) {
        mCalledMode = intent.getIntExtra("com.baidu.netdisk.plugin.videoplayer.from", 0);
        mServerPath = intent.getStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.EXTRA_PATHS");
        mLocalPath = intent.getStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.LOCAL_PATHS");
        mFsid = intent.getStringExtra("com.baidu.netdisk.plugin.videoplayer.FSID");
        if (mCalledMode == 5
                || mCalledMode == 6
                || mCalledMode == 7) {
            mUK = intent.getStringExtra("com.baidu.netdisk.plugin.videoplayer.UK");
            mShareID = intent.getStringExtra("com.baidu.netdisk.plugin.videoplayer.SHAREID");
            mAlbumId = intent.getStringExtra("com.baidu.netdisk.plugin.videoplayer.ALBUMID");
            mTitle = intent.getStringExtra("com.baidu.netdisk.plugin.videoplayer.FILE_NAME");
            mSerectKey = intent.getStringExtra("com.baidu.netdisk.plugin.videoplayer.SERECTID");
            mSize = intent.getLongExtra("com.baidu.netdisk.plugin.videoplayer.SIZE", 0);
            // Modes 5 to 7 need a non-empty EXTRA_PATHS list, because the first entry is the base
            // of the smooth URL.
            String smooth = VideoUrlBuilder.buildSmoothUrl(mServerPath.get(0), mUK, mShareID, mSerectKey, mAlbumId, mFsid);
            mSmoothPath = new ArrayList<String>(1);
            mSmoothPath.add(smooth);
            // Compares by suffix. With a personal-page uk of "42", a share uk "1042" also counts
            // as the user's own feed.
            if (!TextUtils.isEmpty(AccountUtils.getInstance().getPersonalPageUk())
                    && mUK.endsWith(AccountUtils.getInstance().getPersonalPageUk())) {
                mIsPlayMyFeedFile = true;
            } else {
                mIsPlayMyFeedFile = false;
            }
        } else if (mCalledMode == 8) {
            mSize = intent.getLongExtra("com.baidu.netdisk.plugin.videoplayer.SIZE", 0);
            URL url = null;
            try {
                // In mode 8 the first local path is parsed as a URL. A MalformedURLException is
                // logged and leaves mTitle null.
                url = new URL(mLocalPath.get(0));
                mTitle = FileHelper.getFileName(Uri.decode(url.getPath()));
            } catch (MalformedURLException e) {
                Logger.error(TAG, "", e);
            }
        }
        Logger.debug(TAG, "parserIntent::mCalledMode:" + mCalledMode + ":mServerPath:" + mServerPath
                + ":mLocalPath:" + mLocalPath + ":mUK:" + mUK + ":mShareID:" + mShareID
                + ":mSerectKey:" + mSerectKey + ":mAlbumId:" + mAlbumId + ":mTitle:" + mTitle
                + ":mFsid:" + mFsid + ":mIsPlayMyFeedFile:" + mIsPlayMyFeedFile);
    }

    private void showVideoExistToast() {
        Toast.makeText(getApplicationContext(), R.string.videoplayer_file_is_exist, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void onResume() {
        // Resetting the touch time means a tap within 300 ms of resuming does not toggle the
        // controls.
        mLastTouchTime = System.currentTimeMillis();
        Logger.debug(TAG, "onResume()");
        super.onResume();
        BatteryMonitor.register(this);
        StatService.onResume(this);
        // While the verify-code lock must be shown, playback is not started and the battery, clock
        // and login bar are left as they are.
        if (isNeed2ShowVerifyCodeLockActivity()) {
            Logger.debug(TAG, "onResume return");
        } else {
            Logger.debug(TAG, "onResume()   mWakeLock");
            // The battery icon is set once here; later changes come through onPowerLevelChanged
            // while registered.
            onPowerLevelChanged(BatteryMonitor.getPowerLevel()); // 设置初始电量
            setTitleBarTimeView();
            mPlayPanelFragment.startPlay();
            mLoginBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause() ");
        // 取消注册
        BatteryMonitor.unregister(this);
        StatService.onPause(this);
        // Statistics are flushed on every pause, not only on destroy.
        NetdiskStatisticsLog.flush();
        NetdiskStatisticsLogForMutilFields.getInstance().flush();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy() ");
        unregisterTimeTickReceiver();
        // Stops DLNA before the activity goes away. When the app was entered from a web page, the
        // flag is reset and the whole application is closed along with the player.
        mPresenter.disableDlna();
        if (VerifyCodedLockActivity.isStartAppFromWapPage()) {
            VerifyCodedLockActivity.setStartAppFromWapPage(false);
            closeApplication();
        }
        super.onDestroy();
    }

    public void titleBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds the views and sets which fold-bar buttons are visible per mode. mIsPlayMyFeedFile must
     * already be set by parserIntent.
     */
    private void initControls() {
        mRightControllerFoldBarLayout = (LinearLayout) findViewById(R.id.share_controller_fold_layout);
        mFoldDeleteLayout = (LinearLayout) findViewById(R.id.fold_delete_layout);
        mFoldSaveLayout = (LinearLayout) findViewById(R.id.fold_save_layout);
        mFoldSaveImageView = (ImageView) findViewById(R.id.videoplayer_fold_save_icon);
        mFoldSaveTextView = (TextView) findViewById(R.id.videoplayer_fold_save_title);
        mShareLayout = (LinearLayout) findViewById(R.id.video_share_layout);
        mDownloadLayout = (LinearLayout) findViewById(R.id.fold_download_layout);
        mDlnaLayout = (LinearLayout) findViewById(R.id.fold_dlna_layout);
        mDividerLine = findViewById(R.id.horizontal_line_view);
        mDividerLineWithinDownAndSave = findViewById(R.id.horizontal_line_download_view);
        mDividerLineWithDlna = findViewById(R.id.horizontal_line_dlna_view);
        mSavePromptView = findViewById(R.id.save_prompt);
        mSavePromptView.setVisibility(View.GONE);
        mLoginBarLayout = (RelativeLayout) findViewById(R.id.video_player_login_hint);
        // Modes 1, 4 and 6, and the user's own feed video, offer only the DLNA button. Share,
        // download, save and delete are hidden, along with their dividers.
        if (mCalledMode == 1
                || mCalledMode == 4
                || mCalledMode == 6 || mIsPlayMyFeedFile) {
            setShowActionBar(true);
            mRightControllerFoldBarLayout.setVisibility(View.VISIBLE);
            mDlnaLayout.setVisibility(View.VISIBLE);
            mDividerLineWithDlna.setVisibility(View.GONE);
            mDividerLineWithinDownAndSave.setVisibility(View.GONE);
            mShareLayout.setVisibility(View.GONE);
            mDividerLine.setVisibility(View.GONE);
            mDownloadLayout.setVisibility(View.GONE);
            mFoldSaveLayout.setVisibility(View.GONE);
            mFoldDeleteLayout.setVisibility(View.GONE);
        } else {
            setShowActionBar(true);
            mRightControllerFoldBarLayout.setVisibility(View.VISIBLE);
            // Mode 5 relabels the save button but then hides the whole right bar. Since
            // isShowActionBar stays true, showFullScreenMode brings the bar back when the controls
            // show.
            if (mCalledMode == 5) {
                mShareLayout.setVisibility(View.GONE);
                mDividerLine.setVisibility(View.GONE);
                mDividerLineWithinDownAndSave.setVisibility(View.GONE);
                mFoldDeleteLayout.setVisibility(View.GONE);
                mFoldSaveLayout.setVisibility(View.VISIBLE);
                mFoldSaveImageView.setBackgroundResource(R.drawable.videoplayer_save_item_selector);
                mFoldSaveTextView.setText(R.string.videoplayer_save_action_title);
                mRightControllerFoldBarLayout.setVisibility(View.GONE);
            } else if (mCalledMode == 7
                    || mCalledMode == 8) {
                // Modes 7 and 8 offer download and save side by side with the divider between
                // them; delete and share are hidden.
                initPlayWapResouceView();
            }
        }
        mVideoTitle = (TextView) findViewById(R.id.video_title);
        mTopTitleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        mTimeView = (TextView) findViewById(R.id.video_time_view);
        mBatteryView = (ImageView) findViewById(R.id.video_battery_view);
        videoPlayerControlPrompt = (TextView) findViewById(R.id.video_player_control_prompt);
        mVideoFeedBackButton = (Button) findViewById(R.id.video_feedback);
        mVideoFeedBackButton.setOnClickListener(new FeedbackClickListener(this));
        // A video already on either storage volume cannot be cast, so DLNA is hidden. Mode 1 also
        // drops the whole right bar for good by clearing isShowActionBar.
        if (!CollectionUtils.isEmpty(mLocalPath)
                && (DeviceStorageManager.getInstance().existsInPrimaryStorage(mLocalPath.get(0))
                        || DeviceStorageManager.getInstance().existsInSecondaryStorage(
                        mLocalPath.get(0)))) {
            Logger.debug(TAG, "----------本地已下载视频 存在--------------");
            if (mCalledMode == 1) {
                Logger.debug(TAG,
                        "----------本地已下载视频 存在--------------mRightControllerFoldBarLayout.setVisibility(View.GONE)");
                mRightControllerFoldBarLayout.setVisibility(View.GONE);
                setShowActionBar(false);
            }
            mDlnaLayout.setVisibility(View.GONE);
            mDividerLineWithDlna.setVisibility(View.GONE);
        }
    }

    /**
     * Download and save layout shared by modes 7 and 8; it relabels save with the same icon and
     * text as mode 5.
     */
    private void initPlayWapResouceView() {
        mFoldDeleteLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.GONE);
        mDividerLine.setVisibility(View.GONE);
        mDividerLineWithinDownAndSave.setVisibility(View.VISIBLE);
        mDownloadLayout.setVisibility(View.VISIBLE);
        mFoldSaveLayout.setVisibility(View.VISIBLE);
        mFoldSaveImageView.setBackgroundResource(R.drawable.videoplayer_save_item_selector);
        mFoldSaveTextView.setText(R.string.videoplayer_save_action_title);
    }

    /**
     * Lists the feedback categories from resources with the first one preselected. Commit and
     * cancel handling goes to the listeners built around this activity.
     */
    final void showFeedbackDialog() {
        String[] array = getResources().getStringArray(R.array.video_feedback_category);
        CommonDialogHelper helper = new CommonDialogHelper();
        helper.showListDialog(this, R.string.video_feedback_dialog_title, -1,
                R.string.commit, R.string.cancel, array, 0, new FeedbackCategoryClickListener(this));
        helper.setListener(new FeedbackDialogListener(this));
    }

    private boolean isShowActionBar() {
        return isShowActionBar;
    }

    private void setShowActionBar(boolean isShowActionBar) {
        this.isShowActionBar = isShowActionBar;
    }

    /**
     * The right bar must not cover the panel's open volume bar or quality box, and never shows
     * once isShowActionBar is false.
     */
    private boolean isShowRightControllerBar() {
        return !mPlayPanelFragment.isVoiceSeekBarVisible() && !mPlayPanelFragment.isQualityBoxVisible()
                && isShowActionBar();
    }

    /**
     * true shows the title bar and, when allowed, the right bar. false hides both, unless a share
     * dialog is open, in which case nothing changes so the dialog keeps its anchor views.
     */
    private void showFullScreenMode(boolean bflag) {
        Logger.debug(TAG, "showFullScreenMode::bflag::" + bflag);
        if (bflag) {
            mPlayPanelFragment.fullScreenMode(bflag);
            mTopTitleBarLayout.setVisibility(View.VISIBLE);
            mVideoTitle.requestFocus();
            if (isShowRightControllerBar()) {
                mRightControllerFoldBarLayout.setVisibility(View.VISIBLE);
            }
        } else if (shareController == null || !shareController.isShareDialogShowing()) {
            mPlayPanelFragment.fullScreenMode(bflag);
            mRightControllerFoldBarLayout.setVisibility(View.GONE);
            mTopTitleBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the title without its last extension, so "a.b.mp4" shows "a.b". A title with no '.'
     * leaves the text unchanged. The presenter gets the field mTitle, which is what every caller
     * here passes.
     */
    private void setVideoTitle(String title) {
        if (null != title) {
            int index = title.lastIndexOf('.');
            if (index != -1) {
                if (mVideoTitle != null)
                    mVideoTitle.setText(title.substring(0, index));
            }
            mPresenter.setFilmName(mTitle);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Debounce of 300 ms. With the last toggle at t=500, a tap at 700 (200 ms later) is dropped
     * and a tap at 900 (400 ms later) flips the controls.
     */
    private void changeFullScreenMode() {
        if (System.currentTimeMillis() - mLastTouchTime > 300) {
            mOperatPanelShow = !mOperatPanelShow;
            showFullScreenMode(mOperatPanelShow);
            mLastTouchTime = System.currentTimeMillis();
        }
    }

    /**
     * Returning false keeps the search key from opening a search UI over the video.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    /**
     * Deletes only the first server path, and only after the loader has produced fileWrapper. The
     * answer arrives in mDeleteFileResultReceiver.
     */
    final void sendRequestDelFile() {
        if (fileWrapper != null) {
            ArrayList<String> mList = new ArrayList<String>();
            mList.add(mServerPath.get(0));
            FileSystemServiceHelper.deleteFilesInRoot(getApplicationContext(),
                    mDeleteFileResultReceiver, mList);
        }
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so delete
     * results are handled on the main thread.
     */
    final ResultReceiver mDeleteFileResultReceiver = new DelFileResultReceiver(this, new Handler());

    /**
     * The size extra is added only when positive; the four-argument overload passes -1, so
     * parserIntent then reads the default 0. FLAG_ACTIVITY_NEW_TASK lets callers start the player
     * from a non-activity context.
     */
    public static void startVideoPlayerActivity(Context context, ArrayList<String> paMembers,
            ArrayList<String> localPath, int mCalledMode, long size) {
        Intent intent = new Intent(context, VideoPlayerActivity.class)
        .putExtra("com.baidu.netdisk.plugin.videoplayer.from", mCalledMode)
        .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.EXTRA_PATHS", paMembers)
        .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.LOCAL_PATHS", localPath);
        if (size > 0) {
            intent.putExtra("com.baidu.netdisk.plugin.videoplayer.SIZE", size);
        }
        context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 启动该页面
     * 
     * @param context
     * @param paths
     *            服务器路径
     * @param localPaths
     *            本地路径
     * @param from
     *            从何处跳转到该页面的标识
     */
    public static void startVideoPlayerActivity(Context context, ArrayList<String> paths,
            ArrayList<String> localPaths, int from) {
        // -1 fails the size > 0 test, so no SIZE extra is sent.
        startVideoPlayerActivity(context, paths, localPaths, from, -1);
    }

    /**
     * Same as the basic launch but adds the fsid and never sends a size.
     */
    public static void startVideoPlayerActivity(Context context, ArrayList<String> paths,
            ArrayList<String> localPaths, int from, String fsid) {
        context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.from", from)
                .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.EXTRA_PATHS", paths)
                .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.LOCAL_PATHS", localPaths)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.FSID", fsid)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Launch used for shared videos. The mode passed as from should be 5, 6 or 7, or parserIntent
     * ignores the share extras.
     */
    public static void startVideoPlayerActivity(Context context, ArrayList<String> paths,
            ArrayList<String> localPaths, String uk, String shareId, String title, String albumId,
            String fsid, String serectKey, long size, int from) {
        context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.from", from)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.FILE_NAME", title)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.UK", uk)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.SHAREID", shareId)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.ALBUMID", albumId)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.FSID", fsid)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.SERECTID", serectKey)
                .putExtra("com.baidu.netdisk.plugin.videoplayer.SIZE", size)
                .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.EXTRA_PATHS", paths)
                .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.LOCAL_PATHS", localPaths)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 启动该Activity
     * 
     * @param context
     * @param paths
     *            播放path
     * @param localPaths
     *            本地path
     * @param isDownloadLoading
     *            是否正在下载
     */
    public static void startVideoPlayerActivity(Context context, ArrayList<String> paths,
            ArrayList<String> localPaths, boolean isDownloadLoading, int from) {

    }

    private TextView videoPlayerControlPrompt;

    private RelativeLayout mGuide;

    private ImageView mGuideScreen;

    private ImageView mGuideProgress;

    private ImageView mGuideVoice;

    /**
     * Maps levels 1 to 4 onto battery_0 to battery_3. Any other level keeps the icon that is
     * already shown.
     */
    @Override
    public void onPowerLevelChanged(int level) {
        if (mBatteryView != null) {
            switch (level) {
                case 1:
                    mBatteryView.setBackgroundResource(R.drawable.battery_0);
                    break;
                case 2:
                    mBatteryView.setBackgroundResource(R.drawable.battery_1);
                    break;
                case 3:
                    mBatteryView.setBackgroundResource(R.drawable.battery_2);
                    break;
                case 4:
                    mBatteryView.setBackgroundResource(R.drawable.battery_3);
                    break;
                default:
                    break;
            }
        }
    }

    private void unregisterTimeTickReceiver() {
        unregisterReceiver(timeTickReceiver);
    }

    /**
     * 时间改变，更新时间
     */
    class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only TIME_TICK is in the filter, so in practice every delivery refreshes the clock.
            if (action.equals(TIME_TICK_ACTION)) {
                setTitleBarTimeView();
            }
        }
    };

    // 注册日期改变事件
    private void registerTimeTickReceiver() {
        // TIME_TICK is sent once a minute and only to receivers registered at runtime, which is
        // why it is not declared statically.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TIME_TICK_ACTION);
        registerReceiver(timeTickReceiver, intentFilter);
    }

    /**
     * 24-hour clock, e.g. 21:05, in the default locale and time zone.
     */
    final void setTitleBarTimeView() {
        if (mTimeView != null) {
            Date dt = new Date();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String formatTime = df.format(dt);
            mTimeView.setText(formatTime);
        }
    }

    /**
     * Returns true after pausing playback and opening the login screen when no account is logged
     * in. Callers then skip their action, and the login result comes back through
     * onActivityResult.
     */
    private boolean pauseForLogin() {
        if (!AccountUtils.getInstance().isLoggedIn()) {
            mPlayPanelFragment.pauseForLogin();
            LoginRegisterActivity.startActivityForResultFromAnonymouse(this, REQUEST_LOGIN);
            return true;
        }
        return false;
    }

    /**
     * The controller is created once, with the fileWrapper as it was at that moment. If the loader
     * had not finished, that entry is null, and later taps reuse the same controller.
     */
    public void onSharePannelExpanded(View vw) {
        if (!pauseForLogin()) {
            ArrayList<FileWrapper> mList = new ArrayList<FileWrapper>();
            boolean[] isFav = new boolean[1];
            isFav[0] = false;
            mList.add(fileWrapper);
            Logger.debug(TAG, "fileWrapper-----------------" + fileWrapper);
            if (shareController == null) {
                shareController = new ShareController(this, mList, isFav, null, null);
            } 
            findViewById(R.id.video_share_menu).setVisibility(View.VISIBLE);
            shareController.showDialog(2);
        }
    }

    /**
     * 点击Dlna图标
     * 
     * @param vw
     */
    public void onDlnaButtonClicked(View vw) {
        if (!NetWorkStatus.isConnected()) {
            ToastUtils.showAppToast(R.string.network_exception_message);
            return;
        }
        // Dlna 键值统计
        NetdiskStatisticsLog.increaseCount("use_dlna");
        if (CollectionUtils.isEmpty(mLocalPath) || TextUtils.isEmpty(mLocalPath.get(0))) {
            if (CollectionUtils.isEmpty(mSmoothPath) || TextUtils.isEmpty(mSmoothPath.get(0))) {
                if (CollectionUtils.isEmpty(mServerPath) || TextUtils.isEmpty(mServerPath.get(0))) {
                    // do nothing
                } else {
                    mPresenter.requestPlayUrl(mServerPath.get(0));
                    Logger.debug(TAG,
                            "onDlnaButtonClicked=============getVideoLocalPath=================="
                                    + "mServerPath");
                }
            } else {
                mPresenter.requestPlayUrl(mSmoothPath.get(0));
                Logger.debug(TAG,
                        "onDlnaButtonClicked=============getVideoLocalPath=================="
                                + "mSmoothPath");
            }
        } else {
            Logger.debug(TAG, "onDlnaButtonClicked=============enableDlnaScanner==================");
            if (CollectionUtils.isEmpty(mSmoothPath) || TextUtils.isEmpty(mSmoothPath.get(0))) {
                if (CollectionUtils.isEmpty(mServerPath) || TextUtils.isEmpty(mServerPath.get(0))) {
                    // do nothing
                } else {
                    mPresenter.setPlayPath(mServerPath.get(0));
                    Logger.debug(TAG,
                            "onDlnaButtonClicked=============getVideoLocalPath=================="
                                    + "mServerPath");
                }
            } else {
                mPresenter.setPlayPath(mSmoothPath.get(0));
                Logger.debug(TAG,
                        "onDlnaButtonClicked=============getVideoLocalPath=================="
                                + "mSmoothPath");
            }
            mPresenter.enableDlna(mLocalPath.get(0), true);
        }
    }

    public void onMmsShareClicked(View vw) {
        // The share handlers need shareController from onSharePannelExpanded; indices 0 to 3 pick
        // the share channel, and 2 is the same source value given to showDialog.
        shareController.handleShareFile(0, 2);
    }

    public void onMailShareClicked(View vw) {
        shareController.handleShareFile(1, 2);
    }

    public void onShareLinkClicked(View vw) {
        shareController.handleShareFile(2, 2);
    }

    public void onShareOtherClicked(View vw) {
        shareController.handleShareFile(3, 2);
    }

    /**
     * Paths under "/apps" get a stronger warning text. The dialog is kept in mFlowAlertTipDialog
     * and its buttons go to DeleteFileDialogListener.
     */
    public void onDelButtonClicked(View vw) {
        NetdiskStatisticsLog.increaseCount("video_click_delete");
        CommonDialogHelper helper = new CommonDialogHelper();
        if (mServerPath.get(0).startsWith("/apps")) {
            mFlowAlertTipDialog = helper.showResDialog(this, R.string.delete_file_dialog_title,
                    R.string.delete_system_file_dialog_content, R.string.ok, R.string.cancel);
        } else {
            mFlowAlertTipDialog = helper.showResDialog(this, R.string.delete_file_dialog_title,
                    R.string.delete_file_dialog_confirm, R.string.ok, R.string.cancel);
        }
        helper.setListener(new DeleteFileDialogListener(this));
    }

    /**
     * Mode 8 with a video URL downloads straight from the web when a network is connected. Every
     * other case goes through downLoadResouse.
     */
    public void onDownloadButtonClicked(View vw) {
        if (!pauseForLogin()) {
            Logger.debug(TAG, "mCalledMode==" + mCalledMode);
            if (mCalledMode == 8 && null != mLocalPath
                    && NetDiskUtils.isVideoUrl(mLocalPath.get(0))) {
                Logger.debug(TAG, "mCalledMode==" + mCalledMode + "::" + mLocalPath.get(0));
                if(!NetWorkStatus.isConnected()){
                    ToastUtils.showLongToast(this, R.string.network_exception_message);
                }else {
                    downloadOtherHotResouce(this, mLocalPath.get(0), mSize);
                }
                
            } else {                
            	downLoadResouse();
            }
        }
    }
    
    /**
     * 下载
     */
    private void downLoadResouse(){
        // An own video has no sharer (uk): it is downloaded by its cloud path.
        if (mUK == null && fileWrapper != null) {
            mPresenter.downloadFile(fileWrapper);
            return;
        }
    	// Shared videos are described by a MediaDetail whose fields are reused: description
    	// carries the fsid, duration the byte size, name the share id and cover URL the uk.
    	MediaDetail detail = new MediaDetail();
        detail.setTitle(mTitle);
        // Needs non-empty local and server path lists, since the first entry of each is read.
        detail.setLocalPath(mLocalPath.get(0));
        detail.setDescription(mFsid);
        detail.setDuration(mSize);
        detail.setServerPath(mServerPath.get(0));
        detail.setName(mShareID);
        detail.setCoverUrl(mUK);
        ArrayList<MediaDetail> details = new ArrayList<MediaDetail>(1);
        details.add(detail);
        mPresenter.downloadVideos(details);
    }

    /**
     * Logs the statistics events, asks the web-resource presenter to save the URL, then records it
     * locally. pair.first is the decoded file name and pair.second the URL, and the toast shows
     * only if the record was inserted.
     */
    private void saveOtherHotResouceToBaiduyun(String url, VideoPlayerActivity activity,
            Pair<String, String> pair) {
        String resource = activity.getResources().getString(R.string.resource);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_File_Rest", url);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("TOTAL_FILE_REST");
        // 转存到云端
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_Save_To_Yun_Click");
        activity.mWapResourcePresenter.saveResource(url, resource);
        Logger.debug(TAG, "currentUrl=" + pair.first);
        ResourcesProviderHelper helper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
        if (helper.insertResourceRecord(activity, pair.first, pair.second, url, 0)) {
            ToastUtils.showAppToast(R.string.personalpage_datail_album_download);
        }
    }

    // 本地下载
    private void downloadOtherHotResouce(Activity activity, String url, long size) {
        String decode = initTitle(url);
        String parentDirName = SettingsHelper.getDefaultDirectory(activity.getBaseContext());
        String localPath = FileHelper.joinPath(parentDirName, decode);
        Logger.verbose(TAG, "download  localPath: " + localPath);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_File_Local_Download", url);
        if (null != mLocalPath && !mLocalPath.isEmpty() && null != mLocalPath.get(0)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_Site_Local_Download",
                    mLocalPath.get(0));
        }
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_Local_Download_Click");
        TaskManager.getInstance().addDownloadTask(localPath, url, size,
                new DownloadTaskResultReceiver(this, new Handler()));
    }

    /**
     * Mode 8 saves the web URL. Without an album id, the decoded server paths are transferred with
     * save type 0; with one, an album transfer task is created with save type 1. Both target the
     * same fixed folder, and the type tells the receiver where to find failures.
     */
    public void onSaveButtonClicked(View vw) {
        if (!pauseForLogin()) {
            if (mCalledMode == 8) {
            	if(!NetWorkStatus.isConnected()){
            		ToastUtils.showLongToast(this, R.string.network_exception_message);
            	}else {
            		Pair<String, String> pair = new Pair<String, String>(initTitle(mLocalPath.get(0)), mLocalPath.get(0));
                    saveOtherHotResouceToBaiduyun(mLocalPath.get(0), this, pair);
				}
            } else if (TextUtils.isEmpty(mAlbumId)) {
                FileSystemServiceHelper.transferFiles(getContext(), new VideoPlayerActivity$TransferResultReceiver(this,
                        new Handler(), 0), decodePaths(mServerPath),
                        "/我的资源", mUK, mShareID, mSerectKey,
                        true);
            } else {
                PersonalPageServiceLauncher.createAlbumTransferTask(getContext(), new VideoPlayerActivity$TransferResultReceiver(this,
                        new Handler(), 1), mUK, mAlbumId,
                        mFsid, "/我的资源", mTitle);
            }
        }
    }

    /**
     * Returns the file name of the URL's percent-decoded path, or null when the string is not a
     * valid URL.
     */
    private String initTitle(String url) {
        URL url_java;
        String decode = null;
        try {
            url_java = new URL(url);
        } catch (MalformedURLException e2) {
            url_java = null;
            Logger.error(TAG, "", e2);
        }
        if (url_java != null) {
            decode = FileHelper.getFileName(Uri.decode(url_java.getPath()));
        }
        return decode;
    }

    /**
     * Decodes each entry in place and returns the same list, so mServerPath itself holds decoded
     * paths after a save.
     */
    private ArrayList<String> decodePaths(ArrayList<String> paths) {
        if (null == paths) {
            return null;
        }
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            String path = paths.get(i);
            Uri.decode(path);
            paths.set(i, Uri.decode(path));
        }
        return paths;
    }

    private void showUnSaveDialog() {
        CommonDialogHelper helper = new CommonDialogHelper();
        mFlowAlertTipDialog = helper.showResDialog(this, R.string.videoplayer_unsave_action_title,
                R.string.videoplayer_unsave_action_content, R.string.ok, R.string.cancel);
        helper.setListener(new SaveFoldDialogListener(this));
    }

    @Override
    protected int getLayoutId() {
        // The content view is set by setContentView in onCreate instead.
        return 0;
    }

    @Override
    protected void initView(Context context) {
        // mWapResourcePresenter is needed only by the mode 8 save path.
        mWapResourcePresenter = new WapResourcePresenter(this);

    }

    @Override
    protected void initParam(Context context) {
        // mPresenter is used from onCreate on, by initDlnaScanner and setVideoTitle, so it must
        // exist before those run.
        mPresenter = new VideoSlideBarPresenter(this);
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
    }

    @Override
    public Loader<ObjectCursor<FileWrapper>> onCreateLoader(int id, Bundle args) {
        // Looks up the first server path for the current account, mapping rows to FileWrapper
        // objects.
        return new ObjectCursorLoader<FileWrapper>(getApplicationContext(), FileUriBuilder.getServerPathFilesUri(
                mServerPath.get(0), AccountUtils.getInstance().getBduss()), FileSystemContract$Query.fileQueryProjection,
                null, null, null, FileWrapper.DEFAULT);
    }

    /**
     * Takes the first row as fileWrapper, otherwise keeps the old one. A title already set wins.
     * With mTitle null and no row for "/v/a.mp4", the title comes from the path's file name.
     */
    @Override
    public void onLoadFinished(Loader<ObjectCursor<FileWrapper>> loader,
            ObjectCursor<FileWrapper> cursor) {
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                fileWrapper = cursor.getObject();
            }

            String title;
            if (fileWrapper != null) {
                title = fileWrapper.getName();
            } else {
                title = FileHelper.getFileName(mServerPath.get(0));
            }

            if (!title.equals(mTitle)) {
                if (null == mTitle) {
                    mTitle = title;
                } else {
                    // use the old title
                }
            }
            setVideoTitle(mTitle);
        }
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<FileWrapper>> loader) {
    }

    /**
     * The right bar hides while the volume bar is open and returns when it closes. This does not
     * consult isShowRightControllerBar.
     */
    @Override
    public void onVoiceSeekBarClick(boolean bflag) {
        if (bflag) {
            mRightControllerFoldBarLayout.setVisibility(View.GONE);
        } else {
            mRightControllerFoldBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onQualityBoxClick(boolean bflag) {
        if (bflag) {
            mRightControllerFoldBarLayout.setVisibility(View.GONE);
        } else {
            mRightControllerFoldBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onControlViewStateChanged(boolean bflag) {
        showFullScreenMode(bflag);
    }

    /**
     * Tells a network failure apart from a playback failure by checking connectivity at the time
     * of the error.
     */
    @Override
    public void onErrorComplete() {
        if (!new NetWorkConnectionChecker(getApplicationContext()).isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.network_exception_message,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.video_play_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void showVideoPlayerControlPrompt(boolean bFlag) {
        if (bFlag) {
            videoPlayerControlPrompt.setVisibility(View.VISIBLE);
        } else {
            videoPlayerControlPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Shows volume as a percent of the music stream's maximum with integer division: volume 7 of
     * 15 gives 700 / 15 = 46%. The value is then clamped to 0 to 100.
     */
    private void showVideoPlayerVoiceControlPrompt(int nIndex) {
        final AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int indexValue = nIndex * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if (indexValue > 100)
            indexValue = 100;

        if (indexValue < 0)
            indexValue = 0;

        String promptStr = String.format(getString(R.string.videoplayer_gesture_voice_prompt),
                indexValue);
        videoPlayerControlPrompt.setText(promptStr);
        showVideoPlayerControlPrompt(true);
    }

    /**
     * Brightness is already on a 0 to 100 scale, so it is shown as is.
     */
    private void showVideoPlayerBrightnessControlPrompt(int nIndex) {
        String promptStr = String.format(getString(R.string.videoplayer_gesture_brightness_prompt),
                nIndex);
        videoPlayerControlPrompt.setText(promptStr);
        showVideoPlayerControlPrompt(true);
    }

    private final int MAX_PERCENTVALUE = 100;

    @Override
    public void onScrolMoveToUpLeftScreen() {
        brightenScreen(true);
    }

    /**
     * Starts from the saved brightness if there is one, otherwise the system value. It moves 5
     * steps per scroll event, clamped to 0 to 100, so 98 going up becomes 100, and each result is
     * saved for the next start.
     */
    private void brightenScreen(boolean isUp) {
        int sysBrightness = ScreenBrightnessUtil.getBrightness(this);
        if (ConfigFacade.hasKey("KEY_SCREEN_BRITNESS")) {
            sysBrightness = getScreenBritness();
        }

        if (isUp) {
            sysBrightness += 5;
            if (sysBrightness > 100)
                sysBrightness = 100;
        } else {
            sysBrightness -= 5;
            if (sysBrightness < 0)
                sysBrightness = 0;
        }

        ScreenBrightnessUtil.setBrightness(sysBrightness, this);
        saveScreenBritness(sysBrightness);
        
        showVideoPlayerBrightnessControlPrompt(sysBrightness);
    }

    private void saveScreenBritness(int britness) {
        ConfigFacade.setInt("KEY_SCREEN_BRITNESS", britness);
        ConfigFacade.reset();
    }

    /**
     * 100 is returned when nothing has been saved yet.
     */
    private int getScreenBritness() {
        return ConfigFacade.getIntOrDefault("KEY_SCREEN_BRITNESS", 100);
    }

    @Override
    public void onScrollMoveToDownLeftScreen() {
        brightenScreen(false);
    }

    @Override
    public void onScrolMoveToUpRightScreen() {
        increaseVolume(true);
    }

    /**
     * Moves the music stream one step per scroll event, clamped to 0 and the stream maximum. Flags
     * 0 keeps the system volume panel hidden, so only the player's own prompt shows.
     */
    private void increaseVolume(boolean isUp) {
        final AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int sysVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (isUp) {
            sysVolume += 1;
            if (sysVolume > am.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
                sysVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } else {
            sysVolume -= 1;
            if (sysVolume < 0)
                sysVolume = 0;
        }
        
        am.setStreamVolume(AudioManager.STREAM_MUSIC, sysVolume, 0);        
        showVideoPlayerVoiceControlPrompt(sysVolume);
    }

    @Override
    public void onScrollMoveToDownRightScreen() {
        increaseVolume(false);
    }

    @Override
    public void onScrollMoveToLeft() {
        // Scrolling sideways only moves the shown target time; the seek itself happens on a fling.
        mPlayPanelFragment.speedVideoTime(false);
    }

    @Override
    public void onScrollMoveToRight() {
        mPlayPanelFragment.speedVideoTime(true);
    }

    @Override
    public void onFlingToLeft() {
        // Both fling directions seek to the time already built up by the sideways scrolls.
        mPlayPanelFragment.seekVideo();
    }

    @Override
    public void onFlingToRight() {
        mPlayPanelFragment.seekVideo();
    }

    @Override
    public void onGestureComplete() {
        // Clears the gesture overlays once a gesture ends.
        showVideoPlayerControlPrompt(false);
        mPlayPanelFragment.showVideoCurrentTime(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mGestureDetector.onTouchEvent(event)) {
            int action = event.getAction();
            // An ACTION_UP the detector did not consume (a slow release, no fling) still ends the
            // gesture as a fling would: a sideways drag seeks, and the overlays never stay on screen.
            if (action == android.view.MotionEvent.ACTION_UP) {
                mGestureObserve.onFling(null, event, 0, 0);
            }
        }
        // The activity's onTouchEvent result is returned, which leaves the root view's own
        // long-click handling to run after this listener.
        return super.onTouchEvent(event);
    }

    @Override
    public void onSingleTapConfirmed() {
        changeFullScreenMode();
    }

    private boolean getGestureGuide() {
        // Becomes true once the user has dismissed the guide, so it shows only until then.
        return ConfigFacade.getBoolean("config_gesture_guide_show");
    }

    /**
     * On first use, shows the guide and its three images. After GESTURE_SHOWN_MIN_TIME the handler
     * makes the guide clickable.
     */
    private void showGestureGuide() {
        if (!getGestureGuide()) {
            mGuide = (RelativeLayout) findViewById(R.id.video_player_control_guide);
            mGuide.setVisibility(View.VISIBLE);
            mGuideScreen = (ImageView) findViewById(R.id.video_player_control_guide_screen);
            mGuideProgress = (ImageView) findViewById(R.id.video_player_control_guide_progress);
            mGuideVoice = (ImageView) findViewById(R.id.video_player_control_guide_voice);
            mGuideScreen.setBackgroundResource(R.drawable.video_player_gesture_screen_bg);
            mGuideProgress.setBackgroundResource(R.drawable.video_player_gesture_progress_bg);
            mGuideVoice.setBackgroundResource(R.drawable.video_player_gesture_voice_bg);
            mReFreshHandler.sendMessageDelayed(mReFreshHandler.obtainMessage(GESTURE_GUIDECLICKABLE), GESTURE_SHOWN_MIN_TIME);
        }
    }

    /**
     * Message ids handled by mReFreshHandler: dismiss the guide, and make it clickable.
     */
    public final static int GESTURE_GUIDE_FRESH = 1092;

    public final static int GESTURE_GUIDECLICKABLE = 1093;
    
    private WapResourcePresenter mWapResourcePresenter;
    ImageView mFoldSaveImageView;
    TextView mFoldSaveTextView;
    
    private final static int FEEDBACK_CATEGORY_OTHER = 4;
    int mVideoFeedbackCategoryPosition;

    
    public void onClickGestureGuide(View vw) {
        Logger.debug(TAG, "onClickGestureGuide::" + vw);
        // Dismissal goes through the handler, like the delayed clickable message.
        mReFreshHandler.sendMessage(mReFreshHandler.obtainMessage(GESTURE_GUIDE_FRESH));
    }

    public void onClickLoginHint(View vw) {
        Logger.debug(TAG, "onClickLoginHint==" + vw);
        NetdiskStatisticsLog.logEvent("Mtj_5_1_0_4");
        LoginRegisterActivity.startActivityForResultFromAnonymouse(this, REQUEST_LOGIN);
    }

    /**
     * Created with the activity on the main thread, so guide updates run on the UI thread.
     */
    private Handler mReFreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GESTURE_GUIDE_FRESH:
                    freshGestureGuide();
                    break;
                case GESTURE_GUIDECLICKABLE:
                    gestureGuideClickable(true);
                    break;
                default:
                    break;
            }
        };
    };

    public void freshGestureGuide() {
        // Stores the flag so the guide is never shown again, then hides it and drops its
        // background drawables before asking for a collection.
        ConfigFacade.setBoolean("config_gesture_guide_show", true);
        ConfigFacade.reset();
        mGuide.setVisibility(View.GONE);
        mGuideScreen.setBackgroundResource(0);
        mGuideProgress.setBackgroundResource(0);
        mGuideVoice.setBackgroundResource(0);
        System.gc();
    }

    public void gestureGuideClickable(boolean flag) {
        mGuide.setClickable(flag);
    }

    @Override
    public void onPauseWithUnLogin() {
        // Shown when playback stops for lack of login; onResume and onActivityResult hide it
        // again.
        mLoginBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is also counted in statistics. The fragment is found by its tag and gets the
        // result, since it started playback and handles the login outcome.
        super.onActivityResult(requestCode, resultCode, data);
        NetdiskStatisticsLog.logEvent("Mtj_5_1_0_5");
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("VideoPlayerPanelView");
        if (fragment != null) {
            mLoginBarLayout.setVisibility(View.GONE);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Activity getActivity() {
        // Lets presenters that only see IVideoPlayerPanelView reach this activity.
        return this;
    }

    @Override
    public void showDlnaEnableLoading() {
        showDialog(getResources().getString(R.string.video_plugin_dlna_connect_process));
    }

    @Override
    public void showDlnaEnableDismissLoading() {
        dismissDialog();
    }
    
    private void showDialog(String message) {
        // Skips showing a dialog on a finishing activity; otherwise a new loading dialog replaces
        // the reference to any earlier one.
        if (isFinishing()) {
            Logger.debug(TAG, "context is not topactivity");
        } else {
            mProgressDialog = LoadingDialog.show(this, message);
        }
    }

    private void dismissDialog() {
        // Does nothing when no dialog was shown or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void dlnaRenderlistEnable() {
        // Once a renderer is available, local playback stops so the video plays on the DLNA device
        // only.
        mPlayPanelFragment.stopPlayForDlna();
    }

    @Override
    public void showDlnaOperationPrompt() {
        // No dialog is built for an activity that is being destroyed or finishing. The content
        // string is URL-decoded before it is shown.
        if ((this.isDestroying()) || this.isFinishing()) {
            return;
        }
        BrowserDialogHelper browserDialogHelper = new BrowserDialogHelper();
        browserDialogHelper.buildDialog(this.getActivity(),
                this.getString(R.string.video_plugin_dlna_prompt_title),
                Uri.decode(this.getString(R.string.video_plugin_dlna_prompt_content)),
                this.getString(android.R.string.ok), null, false);
    }
}
