/*
 * Hosts a WebView that browses a resource site given by title and URL extras, and offers static
 * helpers that play a resource URL, save it to the cloud or download it locally. initView reads
 * the extras, creates the WapResourcePresenter, configures and loads the WebView, and stores the
 * site URL in a static field that the helpers read when logging statistics. Each helper sends
 * anonymous users to the login screen first and passes real work to the presenter of the activity
 * it is given. The activity also registers as a FinishedIndicatorHelper switch in onCreate and
 * unregisters in onDestroy, showing or hiding the transfer-list tag.
 */
package com.baidu.netdisk.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper;
import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper$FinishedIndicatorSwitch;
import com.baidu.netdisk.io.ErrorCode;
import com.baidu.netdisk.plugin.videoplayer.ui.InstallVideoPlayerPluginActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.PopupMenuItem;
import com.baidu.netdisk.ui.MyCustomDialog;
import com.baidu.netdisk.ui.TypeAdapter;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.presenter.WapResourcePresenter;
import com.baidu.netdisk.ui.transfer.TransferScaleViewController;
import com.baidu.netdisk.ui.widget.EditContentDialog;
import com.baidu.netdisk.ui.widget.HotResourceTitleView;
import com.baidu.netdisk.ui.widget.LengthLimitedEditText;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * <p/>
 * wap资源展示的类<BR>
 *
 */
public class WapResourceAcitivty extends BaseActivity implements FinishedIndicatorHelper$FinishedIndicatorSwitch {
    private static final String TAG = "WapResourceAcitivty";
    /**
     * Holds the site URL of the most recently initialised instance. Because it is static, all
     * instances share it, and the static download and save helpers read it when logging
     * statistics.
     */
    private static String mCurrentWapSite = "";
    
    /**
     * Play types passed to WapResourcePresenter.openResource. obtainResource uses 1 when the
     * player plugin is not ready, 2 when an old plugin version is installed and the network is up,
     * and 3 for a PCS resource when the plugin is ready.
     */
    public static final int PLAY_TYPE_DEFAULT = 0;
    public static final int PLAY_TYPE_INSTALL_PLUG = 1;
    public static final int PLAY_TYPE_UPDATE_PLUG = 2;
    public static final int PLAY_TYPE_STANDARD = 3;
    public static final int PLAY_TYPE_NOT_PCS_RESOURCE = 4;
    
    /**
     * Duration value passed to TransferScaleViewController.playTransferAnimation.
     */
    private static final long TRANSFER_ANIM_TIME = 800;

    /**
     * Extra keys written by createBundle and read back in initView.
     */
    private static final String TITLE = "title";
    private static final String URL = "url";
    
    private static final String HTTP_PREFIX = "http://";
    
    private String mTitle;
    private String mUrl;
    /**
     * Value of the open_from extra, or -1 when it is absent. A value of 0 logs a statistics event
     * on open, and makes a final back press start MainActivity with TAB_INDEX_KEY 1.
     */
    private int mFromWhere = -1;
    
    HotResourceTitleView mTitleView;
    WebView mWebView;
    LinearLayout mWapLoadFailed;
    View mWapLoadingView;
    ImageButton mWebViewButtonBack;
    ImageButton mWebViewButtonForward;
    private ImageButton mWebViewButtonRefresh;
    boolean mIsLoadResource;
    private ImageButton mTransferListBtn;
    private ImageView mTransferListTag;
    private ImageView mAnimImage;
    AnimationDrawable mLoadingAnimDrawable;
    
    /**
     * Created on first use by buildSave2BaiduYunDialog and then reused; its two button listeners
     * are replaced on every call.
     */
    EditContentDialog mEditContentDialog;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final int FACK_FILE_SIZE = 1024 * 1024 * 5;
    
    /**
     * Created in initView and set to null in onDestroy. The static helpers reach it through the
     * activity instance they are handed.
     */
    WapResourcePresenter mPresenter;
    
    protected static Dialog mObtainResourceDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because Android rejects window features that are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Paired with removeSwitch in onDestroy.
        FinishedIndicatorHelper.getInstance().addSwitch(this);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.wap_resource_activity;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView(Context context) {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no title or URL to show, so the activity finishes and every view
        // field stays null.
        if (bundle == null) {
            Logger.warn(TAG, "bundle == null");
            finish();
        } else {
            mTitle = bundle.getString(TITLE);
            mUrl = bundle.getString(URL);
            mFromWhere = bundle.getInt("open_from", -1);
            if (mFromWhere == 0) {
                NetdiskStatisticsLog.logEvent("mtj_w_13");
            }
            mPresenter = new WapResourcePresenter(this);
            // Stored before any download or save happens, so later static helper calls attribute
            // their statistics to this site.
            mCurrentWapSite = mUrl;
            NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("Resource_Site_Click", mUrl);
            mTitleView = (HotResourceTitleView)findViewById(R.id.title_root);
            mTitleView.setTitleText(mTitle);
            // Registered here and unregistered in onDestroy.
            mTitleView.registerRefreshTagReceiver();
            mTitleView.hideFavoriteBtn();
            mWebView = (WebView)findViewById(R.id.webView);
            mWebViewButtonBack = (ImageButton)findViewById(R.id.webview_button_back);
            mWebViewButtonForward = (ImageButton)findViewById(R.id.webview_button_forward);
            mWebViewButtonRefresh = (ImageButton)findViewById(R.id.webview_button_refresh);
            mTransferListBtn = (ImageButton)findViewById(R.id.transfer_list);
            mWapLoadingView = findViewById(R.id.wap_loading_view);
            mTransferListTag = (ImageView)findViewById(R.id.transfer_list_tag);
            
            ImageView loadingAnim = (ImageView)findViewById(R.id.loading_anim);
            // The loading ImageView's drawable must be an AnimationDrawable, or this cast throws.
            mLoadingAnimDrawable = (AnimationDrawable)loadingAnim.getDrawable();
            mWapLoadFailed = (LinearLayout)findViewById(R.id.wap_load_error);
            mAnimImage = (ImageView) findViewById(R.id.wap_transfer_scale_image);
            
            WebSettings settings = mWebView.getSettings();
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDatabaseEnabled(true);
            settings.setLoadWithOverviewMode(true);
            // Images are not fetched automatically, so pages render without them while this
            // setting stays false.
            settings.setLoadsImagesAutomatically(false);
            settings.setAppCacheEnabled(true);
            // The app cache is capped at 1024 * 1024 * 10 = 10,485,760 bytes and stored in an
            // app-private directory.
            settings.setAppCacheMaxSize(1024*1024*10);
            settings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
            settings.setDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
            settings.setAllowFileAccess(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Page-load callbacks go to WapWebViewClient, which is given this activity.
            mWebView.setWebViewClient(new WapWebViewClient(this));
            
            // removeJavascriptInterface exists only from API 11, which is why the version check is
            // needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //移除系统注入的 searchBoxJavaBridge_ 接口
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            }

            mWebView.loadUrl(fomatUrl(mUrl));
            mWebView.requestFocus();
            
            // Shows the transfer-list tag at once if the helper already reports the indicator as
            // showing.
            if (FinishedIndicatorHelper.getInstance().isIndicatorShowing()) {
                showIndicator();
            }
        }
    }
    
    /**
     * Makes the scale image visible and animates it toward the transfer-list button. If the button
     * is null, the image is shown but not animated.
     */
    final void onTransferScaleAnimStart() {
        if (mAnimImage != null && mTitleView != null) {
            mAnimImage.setVisibility(View.VISIBLE);
            Pair<Integer, Integer> pair = getAnchorLocation(mTransferListBtn);
            if (pair != null) {
                TransferScaleViewController controller = new TransferScaleViewController();
                controller.playTransferAnimation(mAnimImage, TRANSFER_ANIM_TIME, pair.first, pair.second);
            }
        }
    }

    /**
     * Returns x as the anchor's left edge plus half its width, and y as twice its on-screen top
     * minus twice its height; a null anchor gives null. Example: left 100, width 40, screen y 900
     * and height 50 give (120, 1700).
     */
    public Pair<Integer, Integer> getAnchorLocation(final View anchor) {
        Pair<Integer, Integer> p = null;
        if (anchor != null) {
            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            Logger.info(TAG, "right=" + anchor.getRight() + " top= " + anchor.getTop() + " height = " + anchor.getHeight() + " loc " + location[0] + " " + location[1]);
            p = new Pair<Integer, Integer>(anchor.getLeft() + (anchor.getWidth()/2), location[1] * 2 - (anchor.getHeight() * 2));
        }
        return p;
    }
    
    private String fomatUrl(String url) {
    	url = url.trim();
    	if (!url.startsWith(HTTP_PREFIX) && !url.startsWith("https://")) {
    		url = HTTP_PREFIX + url;
    	}
    	return url;
    }

    @Override
    protected void initParam(Context context) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.refreshFavBtnTag();
    }
    
    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history. Only when there is no history left does
        // the activity close, and if it was opened with open_from 0 it first starts MainActivity
        // with TAB_INDEX_KEY 1.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (mFromWhere == 0) {
                Intent intent = new Intent(this, MainActivity.class);
                // SINGLE_TOP reuses a MainActivity already at the top of the stack instead of
                // stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("TAB_INDEX_KEY", 1);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }
    
    @Override
    protected void initListener(Context context) {
        // Any exception while wiring listeners is logged, and every listener after the failing one
        // is left unset.
        try {
            mTitleView.setBackBtnClick(new WapResourceClickListener(this));
            mTitleView.setFavoriteBtnClick(new OfflineTabClickListener(this));
            mWapLoadFailed.setOnClickListener(new WebReloadClickListener(this));
            mWebView.setDownloadListener(new WapDownloadListener(this));
            mWebView.setOnLongClickListener(new WebImageLongClickListener(this));
            mWebViewButtonBack.setOnClickListener(new WebGoBackClickListener(this));
            mWebViewButtonForward.setOnClickListener(new WebGoForwardClickListener(this));
            mWebViewButtonRefresh.setOnClickListener(new WebRefreshClickListener(this));
            mTransferListBtn.setOnClickListener(new TransferTabClickListener(this));
        } catch (Exception connectionTimeout) {
            Logger.error(TAG, connectionTimeout.getMessage(), connectionTimeout);
        }
    }

    @Override
    public void navigate(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shows the save-or-download choice for url. The download button is bound to
     * DownloadHotResourceClickListener with fsize and the save button to
     * SaveHotResourceClickListener; the dialog's edit text is then hidden and the page reloaded.
     */
    private void buildSave2BaiduYunDialog(String url, long fsize) {
        if (mEditContentDialog == null) {
            mEditContentDialog = EditContentDialog.build(this);
            mEditContentDialog.setRightBtnText(R.string.download_2_local);
            mEditContentDialog.setLeftBtnText(R.string.save_to_netdisk);
            mEditContentDialog.setTitle(R.string.get_resource);
        }
        
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            Logger.error(TAG, "", e);
        }
        FileHelper.getFileName(Uri.decode(u.getPath()));
        LengthLimitedEditText editText = mEditContentDialog.getEditText();
        mEditContentDialog.setRightBtnOnClickListener(new DownloadHotResourceClickListener(this, url, fsize));
        mEditContentDialog.setLeftBtnOnClickListener(new SaveHotResourceClickListener(this, url));
        mEditContentDialog.show();
        // The text field is hidden after show, so the dialog offers only its two buttons.
        editText.setVisibility(View.GONE);
        mWebView.reload();
    }

	/**
	 * Anonymous users get a toast and the login screen. Otherwise this logs save statistics, asks
	 * the presenter to save when context is this activity, and records the resource. pair is
	 * (title, URL), as returned by getCurrentTitleUrl.
	 */
	static void saveOtherHotResouceToBaiduyun(String saveUrl, Activity context, Pair<String, String> pair) {
        if (AccountUtils.getInstance().isAnonymous()) {
            ToastUtils.showAppToast(R.string.anonymous_login_tips);
            LoginRegisterActivity.startActivityForResultFromAnonymouse(context,CODE_LOGIN);
        } else {
            String title = context.getResources().getString(R.string.resource);
            NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("Resource_File_Rest", saveUrl);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("TOTAL_FILE_REST");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_Save_To_Yun_Click");
            if (context instanceof WapResourceAcitivty) {
                ((WapResourceAcitivty) context).mPresenter.saveResource(saveUrl, title);
            }
            Logger.info(TAG, "currentUrl=" + pair.first);
            ResourcesProviderHelper resourcesProviderHelper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
            // Records page title pair.first, page URL pair.second and saveUrl with a final
            // argument of 0; saveToBaiDuYun passes 1 instead.
            resourcesProviderHelper.insertResourceRecord(context,pair.first,pair.second,saveUrl,0);
        }
    }

	/**
	 * Downloads downloadUrl into the default directory, using the file name taken from the URL
	 * path. Anonymous users are sent to login. A malformed URL, or a path that lands outside that
	 * directory, shows a failure toast and queues nothing.
	 */
	static void downloadOtherHotResouce(Activity context, String downloadUrl, long fsize) {
        if (AccountUtils.getInstance().isAnonymous()) {
            ToastUtils.showAppToast(R.string.anonymous_login_tips);
            LoginRegisterActivity.startActivityForResultFromAnonymouse(context,CODE_LOGIN);
        } else {
            Context baseContext = context.getBaseContext();
            String originLocalPath = SettingsHelper.getDefaultDirectory(baseContext);

            URL u = null;
            try {
                u = new URL(downloadUrl);
            } catch (MalformedURLException e) {
                Logger.error(TAG, "", e);
                ToastUtils.showAppToast(R.string.download_failed_normal);
                return;
            }
            // Uri.decode turns percent escapes such as %20 into characters before the file name is
            // taken from the path.
            String fileName = FileHelper.getFileName(Uri.decode(u.getPath())).toString();
            String localPath =  FileHelper.joinPath(originLocalPath, fileName);
            // Rejects names whose '..' segments would resolve outside originLocalPath.
            if (!isInsideDirectory(originLocalPath, localPath)) {
                Logger.warn(TAG, "download path outside default directory: " + localPath);
                ToastUtils.showAppToast(R.string.download_failed_normal);
                return;
            }
            Logger.debug(TAG, "download  localPath: " + localPath);
            NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("Resource_File_Local_Download", downloadUrl);
            NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("Resource_Site_Local_Download", mCurrentWapSite);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_Local_Download_Click");
            TaskManager.getInstance().addDownloadTask(localPath, downloadUrl, fsize, null);
        }
    }

    /**
     * Resolves both paths to canonical form, which removes '.' and '..' segments and follows
     * symbolic links, then checks that the target starts with the base plus a separator. The
     * separator keeps '/sdcard/disk2/a' from counting as inside '/sdcard/disk', and
     * '/sdcard/disk/../x' resolves to '/sdcard/x' and fails. A path equal to the directory itself
     * also fails. A null dir becomes the working directory, and an IOException returns false.
     */
    private static boolean isInsideDirectory(String dir, String path) {
        try {
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            Logger.error(TAG, "", e);
            return false;
        }
    }

    /**
     * Returns (title, URL) of the newest entry in a copy of the WebView history, or a pair of
     * nulls when the history is empty or cannot be copied.
     */
    final Pair<String, String> getCurrentTitleUrl() {
        String currentUrl = null;
        String title = null;
        WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
        if (webBackForwardList != null) {
            int size = webBackForwardList.getSize();
            if (size > 0) {
                WebHistoryItem item = webBackForwardList.getItemAtIndex(size - 1);
                currentUrl = item.getUrl();
                title = item.getTitle();
                Logger.info(TAG,"title="+item.getTitle());
                Logger.info(TAG, "currentUrl=" + currentUrl);
            }
        }
        return new Pair<String, String>(title, currentUrl);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client and download listener are detached before destroy so no callback reaches a
        // finishing activity. The field is then nulled because a destroyed WebView must not be
        // used again.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.setWebViewClient(null);
            mWebView.setDownloadListener(null);
            mWebView.clearCache(false);
            mWebView.clearView();
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.clearSslPreferences();
            mWebView.freeMemory();
            mWebView.destroy();
            mWebView = null;
        }
        mPresenter = null;
        if (mTitleView != null) {
            // Matches registerRefreshTagReceiver in initView. The null check covers an activity
            // that finished because its extras were missing.
            mTitleView.unRegisterRefreshTagReceiver();
        }
        FinishedIndicatorHelper.getInstance().removeSwitch(this);
        super.onDestroy();
    }

    private void goToLoginActivity() {
        LoginRegisterActivity.startActivityForResultFromAnonymouse(this,CODE_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
    
    @Override
    public void showError(int result) {
        // Codes 36003 to 36008 get a login toast. Codes 36021 to 36024 get a dialog with the
        // ErrorCode message, skipped while the activity is being destroyed. Any other code gets
        // that message as a toast.
        if (result >= 36003 && result <= 36008) {
            ToastUtils.showAppToast(R.string.not_login_or_account_not_exist);
        } else {
            int resId = ErrorCode.getOfflineDownloadErrorResId(result);
            if (result >= 36021 && result <= 36024) {
                if (!isDestroying()) {
                    CommonDialogHelper dialogHelper = new CommonDialogHelper();
                    dialogHelper.showSimpleResDialog(this, R.string.wifi_dialog_tips, resId, R.string.button_iknow);
                }
            } else {
                ToastUtils.showAppToast(resId);
            }
        }
    }
    
    @Override
    public void showSuccess(int result) {

    }
    
    @Override
    public void showError(String error) {
        ToastUtils.showToast(getApplicationContext(), error);
    }
    
    @Override
    public void showSuccess(String success) {
        ToastUtils.showToast(getApplicationContext(), success);
    }
    
    /**
     * Builds the extras that initView expects. open_from is not set here, so mFromWhere stays -1
     * for an activity started with this bundle alone.
     */
    public static Bundle createBundle(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(URL, url);
        return bundle;
    }
    

    @Override
    public void showIndicator() {
        // Relies on initView having found the tag view.
        mTransferListTag.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideIndicator() {
        mTransferListTag.setVisibility(View.GONE);
    }
    
    /**
     * Builds a dialog that lists play first, then save and download, so it shows two or three
     * rows. Play appears for a PCS resource or for any URL that NetDiskUtils.isVideoUrl accepts.
     * The item click listener receives the URL, size, PCS flag and dialog.
     */
    static void showObtainResourceDialog(WapResourceAcitivty context, String url, boolean isPcsResouce, long fsize) {
        Dialog dialog = new MyCustomDialog(context, R.style.BaiduNetDiskDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_obtain_resouce_layout, null);
        ListView listView = (ListView) contentView.findViewById(android.R.id.list);
        ArrayList<PopupMenuItem> list = new ArrayList<PopupMenuItem>();
        if (isPcsResouce) {
            PopupMenuItem playItem = new PopupMenuItem(context.getString(R.string.obtain_resource_play),
                    R.drawable.ic_share_mail, OBTAIN_RESOURCE_PLAY);
            list.add(playItem);
        } else if (!isPcsResouce && NetDiskUtils.isVideoUrl(url)) {
            PopupMenuItem playItem = new PopupMenuItem(context.getString(R.string.obtain_resource_play),
                    R.drawable.ic_share_mail, OBTAIN_RESOURCE_PLAY);
            list.add(playItem);
        }
        PopupMenuItem saveItem = new PopupMenuItem(context.getString(R.string.obtain_resource_save),
                R.drawable.ic_share_mail, OBTAIN_RESOURCE_SVAE);
        list.add(saveItem);
        PopupMenuItem downloadItem = new PopupMenuItem(context.getString(R.string.obtain_resource_download),
                R.drawable.ic_share_mail, OBTAIN_RESOURCE_DOWNLOAD);
        list.add(downloadItem);
        TypeAdapter adapter = new TypeAdapter(context.getApplicationContext(), list, R.layout.dialog_share_item_layout, 7);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ObtainResourceItemClickListener(url, context, fsize, isPcsResouce, dialog));
        dialog.setContentView(contentView);
        dialog.show();
    }
    
    /**
     * Request code for the login screen started by the static helpers.
     */
    private static final int CODE_LOGIN = 0;
    /**
     * Item ids for the obtain-resource dialog rows, passed to PopupMenuItem.
     */
    private static final int OBTAIN_RESOURCE_PLAY = 0;
    private static final int OBTAIN_RESOURCE_SVAE = 1;
    private static final int OBTAIN_RESOURCE_DOWNLOAD = 2;
    
    /**
     * Decides how to play url. Anonymous users go to login, and while DownloadApkHelper is
     * downloading only a toast shows. With the player plugin ready, an old installed version leads
     * to an update when online; otherwise PCS resources open with the standard type and others
     * play directly with type 8. Without the plugin, PCS resources open with the install type and
     * others go to the plugin install screen.
     */
    static void obtainResource(String url, WapResourceAcitivty context, long fsize, boolean isPcsResource) {
        NetdiskStatisticsLog.logOpenFile(url);
        if (AccountUtils.getInstance().isAnonymous()) {
            ToastUtils.showAppToast(R.string.anonymous_login_tips);
            LoginRegisterActivity.startActivityForResultFromAnonymouse(context,CODE_LOGIN);
        } else if (DownloadApkHelper.getInstance().isDownloading()) {
            if (OpenFileHelper.getInstance().isPluginReady(context)) {
                ToastUtils.showAppToast(R.string.video_plugin_is_upgrading_tip);
            } else {
                ToastUtils.showAppToast(R.string.video_plugin_is_downloading_tip);
            }
        } else if (OpenFileHelper.getInstance().isPluginReady(context)) {
            if (DownloadApkHelper.getInstance().isOldVersionInstalled()) {
                NetWorkConnectionChecker networkChecker = new NetWorkConnectionChecker(context);
                if (networkChecker.isNetworkAvailable()) {
                    context.mPresenter.openResource(url, PLAY_TYPE_UPDATE_PLUG);
                } else {
                    ToastUtils.showLongToast(context, R.string.video_plugin_is_invalid);
                }
            } else {
                if (isPcsResource) {
                    context.mPresenter.openResource(url, PLAY_TYPE_STANDARD);
                } else {
                    playOtherHotResouce(context, url, 8, fsize);
                }
            }
        } else {
            // The flag is set before the thread starts, so ConfigInitRunnable is launched only
            // while the stored flag is unset. The thread runs at minimum priority.
            if (!SafeConfigFacade.getBoolean("com.baidu.netdisk.HAS_SHOWN")) {
                SafeConfigFacade.setBoolean("com.baidu.netdisk.HAS_SHOWN", true);
                Thread t = new Thread(new ConfigInitRunnable());
                t.setPriority(Thread.MIN_PRIORITY);
                t.start();
            }
            if (isPcsResource) {
                context.mPresenter.openResource(url, PLAY_TYPE_INSTALL_PLUG);
            } else {
                InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(context, Uri.parse(url), 8, fsize);
            }
        }
    }
    
    private static void playOtherHotResouce(WapResourceAcitivty context, String url, int type, long fsize) {
        OpenFileHelper.getInstance().playVideoList(context, url, type, fsize);
    }
    
    /**
     * Records the page with a final argument of 1, using the application context. Then, when
     * context is this activity, asks the presenter to ensure the resource directory, and logs
     * statistics that include the site held in mCurrentWapSite.
     */
    static void saveToBaiDuYun(String saveUrl, Activity context, Pair<String, String> pair) {
        if (AccountUtils.getInstance().isAnonymous()) {
            ToastUtils.showAppToast(R.string.anonymous_login_tips);
            LoginRegisterActivity.startActivityForResultFromAnonymouse(context,CODE_LOGIN);
        } else {
            Logger.info(TAG, "currentUrl=" + pair.second);
            ResourcesProviderHelper resourcesProviderHelper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
            resourcesProviderHelper.insertResourceRecord(context.getApplicationContext(), pair.first, pair.second, saveUrl, 1);
            if (context instanceof WapResourceAcitivty) {
                ((WapResourceAcitivty) context).mPresenter.ensureResourceDir(saveUrl);
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("Resource_Site_Rest", mCurrentWapSite);
            NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("Resource_File_Rest", saveUrl);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("TOTAL_FILE_REST");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_Save_To_Yun_Click");
        }
    }
    
    /**
     * For a context that is not a WapResourceAcitivty, only statistics are logged; the download
     * itself goes through this activity's presenter.
     */
    static void downloadToLocal(String downloadUrl, Activity context) {
        if (AccountUtils.getInstance().isAnonymous()) {
            ToastUtils.showAppToast(R.string.anonymous_login_tips);
            LoginRegisterActivity.startActivityForResultFromAnonymouse(context,CODE_LOGIN);
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("Resource_Site_Local_Download", mCurrentWapSite);
            NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("Resource_File_Local_Download", downloadUrl);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Resource_Local_Download_Click");
            if (context instanceof WapResourceAcitivty) {
                ((WapResourceAcitivty) context).mPresenter.downloadResource(downloadUrl);
            }
        }
    }

}
