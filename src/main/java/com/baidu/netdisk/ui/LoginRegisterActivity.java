/*
 * Runs the login screen as a pager. In normal style it holds two guide images followed by a
 * combined login/register page; in anonymous style it holds only that page and the bottom buttons
 * are hidden. initParam derives the page positions from the list size, and the login/register page
 * is always last. The bottom buttons scroll to that page and, after DELAY_TIME, switch it to the
 * login or register view. Page and view-switch callbacks lock or unlock pager scrolling and touch.
 * saveLoginInfo applies a passport result to the account and restarts per-user services, and
 * static helpers launch the activity in either style.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.contactsync.ContactSDKManager;
import com.baidu.netdisk.push.PushBindManager;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.bean.ImageItemView;
import com.baidu.netdisk.ui.bean.ItemView;
import com.baidu.netdisk.ui.bean.LoginRegisterItemView;
import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisk.ui.manager.ViewPagerManager;
import com.baidu.netdisk.ui.manager.ViewPagerManager.OnPagerSelectedListenner;
import com.baidu.netdisk.ui.manager.loginregister.LoginViewManager;
import com.baidu.netdisk.ui.manager.loginregister.RegisterViewManager;
import com.baidu.netdisk.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisk.ui.widget.CustomViewPager;
import com.baidu.netdisk.ui.widget.LoginRegisterPagerView;
import com.baidu.netdisk.ui.widget.LoginRegisterPagerView.OnLoginRegisterViewSwitchOverListenner;
import com.baidu.netdisk.ui.widget.PageIndexView;
import com.baidu.netdisk.ui.widget.SingleClickButton;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页的登录注册视图
 *
 */
public class LoginRegisterActivity extends BaseActivity implements OnClickListener, OnPagerSelectedListenner,
        OnLoginRegisterViewSwitchOverListenner {

    /**
     * These are the values for the KEY_STYLE extra. initParam falls back to NORMAL_STYLE when the
     * extra is absent.
     */
    public final static int  NORMAL_STYLE=100;
    public final static int  ANONYMOUSE_OPEN_STYLE=101;//匿名打开样式
    public final static  String KEY_STYLE="type";
    public final static int LOGINPLATFORM_RENREN = 1;
    public final static int LOGINPLATFORM_SINA = 2;
    public final static  int LOGINPLATFORM_QQ = 15;
    public static final String LOGINPLATFORM = "loginPlatform";
    public static final String HAS_SHOWED = "has_showed";
    private static final String TAG = "LoginRegisterActivity";
    private LoginViewManager mLoginViewManager;
    private RegisterViewManager mRegisterViewManager;
    private ViewPagerManager mViewPagerManager;
    private SingleClickButton mLoginBtn;
    private SingleClickButton mRegisterBtn;

    private final static long DELAY_TIME = 500;//先让viewpager跳转到登陆注册页面，再延时展示
    private int pageCount;// 有多少页
    private int loginRegisterPagePos;// 登陆注册页面位置
    private Handler mHandler = new Handler();
    private boolean isFirstShow = true; // 播放视频提示Toast, 只显示一次
    private int lastGuidePage; // 最后一个引导页

    // 登录页面类型
    int style = NORMAL_STYLE;
    /**
     * The login/register page view, assigned in initPageItemList. The back, click, page and scroll
     * handlers call it without a null check.
     */
    LoginRegisterPagerView mLoginRegisterPagerView;

    private static final int FIRST_PAGE = 0; // 首页
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "taskId = " + getTaskId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_register_activity;
    }

    @Override
    protected void initView(Context context) {
        mLoginBtn = (SingleClickButton) findViewById(R.id.loginBtn);
        mRegisterBtn = (SingleClickButton) findViewById(R.id.registerBtn);

    }

    @Override
    protected void initParam(Context context) {
        Intent intent = getIntent();
        // The style must be read before initPageItemList, which chooses the pages from it. Both
        // view managers must also exist first, because the login/register item is built with them.
        style = intent.getIntExtra(KEY_STYLE, NORMAL_STYLE);
        mLoginViewManager = new LoginViewManager(LoginRegisterActivity.this);
        mRegisterViewManager = new RegisterViewManager(LoginRegisterActivity.this);
        List<ItemView> list = initPageItemList();
        pageCount = list.size();
        // Worked example: normal style gives 3 pages, so loginRegisterPagePos is 2 and
        // lastGuidePage is 1. Anonymous style gives 1 page, so they are 0 and -1, and the
        // last-guide-page counters can never match.
        loginRegisterPagePos = pageCount - 1;
        lastGuidePage = loginRegisterPagePos - 1;
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        PageIndexView mIndexView = (PageIndexView) findViewById(R.id.pageIndexView);
        mViewPagerManager = new ViewPagerManager(viewPager, mIndexView, list);
        mViewPagerManager.setOnPagerSelectedListenner(this);

        // hideBottomBtns needs mLoginBtn and mRegisterBtn to be already set by initView.
        if(ANONYMOUSE_OPEN_STYLE ==style){
            //隐藏注册登陆入口
            hideBottomBtns();
        }
    }

    @Override
    protected Handler initHandler() {
        // No handler is returned; delayed view switches are posted on the separate mHandler field.
        return null;
    }

    @Override
    protected void initListener(Context context) {
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册Fragment回调
        switch (requestCode) {
            case 1:
                mRegisterViewManager.onActivityResult(requestCode, resultCode, data);
                break;
            case 1000:
            case 2:
                mLoginViewManager.onActivityResult(requestCode, resultCode, data);
                break;
            case 3:
                mLoginViewManager.onActivityResult(requestCode, resultCode, data);
                Logger.info(TAG,"sendActiveUser：第三方注册登录成功");
                DailyActiveUtils.activeFrontdesk();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The custom handling applies only on the login/register page outside anonymous style. On
        // a guide page, and always in anonymous style, the default back behaviour runs.
        if ((loginRegisterPagePos == mViewPagerManager.getCurrentShowItemPos())&&(ANONYMOUSE_OPEN_STYLE!=style)) {
            if (mLoginRegisterPagerView.isRegisterViewShow()) { // 从注册视图返回到登陆视图
                mLoginRegisterPagerView.showLoginView();
            } else if (ConfigFacade.getBoolean("IS_BROWSER_LAUNCHER_STYLE")) {
                resetLauncherStyle(false);
                closeApplication();
            } else {
                gotoGuidencePage();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The parameter shadows the style field. It is written to config as the launcher flag, and
     * ConfigFacade.reset() runs after the write.
     */
    final void resetLauncherStyle(final boolean style) {
        ConfigFacade.setBoolean("IS_BROWSER_LAUNCHER_STYLE", style);
        ConfigFacade.reset();
    }

    @SuppressWarnings("deprecation")
    private List<ItemView> initPageItemList() {
        // The guide images are added first and the login/register item last, which is what the
        // position arithmetic in initParam relies on.
        List<ItemView> list = new ArrayList<ItemView>();
        if (NORMAL_STYLE == style) {
            list.add(new ImageItemView(R.drawable.user_guide_1st, this));
            list.add(new ImageItemView(R.drawable.user_guide_2nd, this));
        }
        ItemView itemView = new LoginRegisterItemView(this, mLoginViewManager, mRegisterViewManager);
        mLoginRegisterPagerView = (LoginRegisterPagerView) itemView.getView();
        // This activity listens for the page's back clicks and its login/register switches, which
        // arrive in LoginRegisterViewSwich.
        mLoginRegisterPagerView.setOnBackClickListenner(new LoginRegisterClickListener(this));
        mLoginRegisterPagerView.setOnSwichListenner(this);
        list.add(itemView);
        return list;
    }
    
    final void gotoGuidencePage() { // 返回到引导页的页面中
        // Moves to the page before the login/register page, hiding the keyboard first. When the
        // login/register page is index 0 there is no earlier page, so nothing happens.
        if (loginRegisterPagePos-1 >= 0) {
            mLoginRegisterPagerView.hideSoftKeyboard();
            mViewPagerManager.scroll2Positon(loginRegisterPagePos - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // These counters record where the button was pressed. In normal style page 0 is
                // the first guide and page 1 the last, so at most one counter fires per click.
                if (mViewPagerManager.getCurrentShowItemPos() == FIRST_PAGE) {
                    NetdiskStatisticsLog.increaseCount("open_login_in_first_page"); // 报数
                }
                if (mViewPagerManager.getCurrentShowItemPos() == lastGuidePage) {
                    NetdiskStatisticsLog.increaseCount("open_login_in_last_page"); // 报数
                }
                if (loginRegisterPagePos == mViewPagerManager.getCurrentShowItemPos()) { // 已经在登陆注册页面中
                    mLoginRegisterPagerView.showLoginView();
                } else {
                    mViewPagerManager.scroll2Positon(loginRegisterPagePos);
                    // When the user is off the login/register page, the pager scrolls first and a
                    // task posted on mHandler switches the view after DELAY_TIME.
                    mHandler.postDelayed(new ShowLoginViewTask(this), DELAY_TIME);
                }
                break;
            case R.id.registerBtn:
                if (mViewPagerManager.getCurrentShowItemPos() == FIRST_PAGE) {
                    NetdiskStatisticsLog.increaseCount("open_reg_in_first_page"); // 报数
                }
                if (mViewPagerManager.getCurrentShowItemPos() == lastGuidePage) {
                    NetdiskStatisticsLog.increaseCount("open_reg_in_last_page"); // 报数
                }
                if (loginRegisterPagePos == mViewPagerManager.getCurrentShowItemPos()) { // 在登陆注册页面中
                    mLoginRegisterPagerView.showRegisterView();
                } else {
                    NetdiskStatisticsLog.logEvent("mtj_l_11"); // 点击注册按钮
                    mViewPagerManager.scroll2Positon(loginRegisterPagePos);
                    // Unlike the login path, the register path also disables pager touch.
                    // LoginRegisterViewSwich(false) restores it when it runs on the login/register
                    // page.
                    mViewPagerManager.setTouchable(false);
                    mHandler.postDelayed(new ShowRegisterViewTask(this), DELAY_TIME);
                }
                break;
            default:
                break;
        }
    }

    private void showBottomBtns() {
        mLoginBtn.setVisibility(View.VISIBLE);
        mRegisterBtn.setVisibility(View.VISIBLE);
    }

    private void hideBottomBtns() {
        mLoginBtn.setVisibility(View.GONE);
        mRegisterBtn.setVisibility(View.GONE);
    }

    /**
     * 切换到登录注册页时隐藏底部的注册和登陆按钮，切走时再显示
     */
    @Override
    public void onPageSelected(final int position) {
        // The buttons show on guide pages and are hidden on the login/register page, where that
        // page's own views take over.
        if (loginRegisterPagePos != position) {
            showBottomBtns();
        } else {
            hideBottomBtns();
            // If the page is reached with the register view still shown, scrolling is locked just
            // as LoginRegisterViewSwich(true) would lock it.
            if (mLoginRegisterPagerView.isRegisterViewShow()) { // 初始页是登陆与注册Item，因此这里需要判断一下是登陆还是注册界面
                mViewPagerManager.setScrollable(false);
            }
        }
        Logger.debug(TAG, "is login :" + (mViewPagerManager.getCurrentShowItemPos() == loginRegisterPagePos));
        // This check uses the pager's current item rather than position; it logs an entry to the
        // login/register page.
        if (mViewPagerManager.getCurrentShowItemPos() == loginRegisterPagePos) {
            NetdiskStatisticsLog.logEvent("mtj_l_1"); // 进入登录注册页
        }
    }

    /**
     * 非普通样式首次进入时提示登录：action为save时提示保存视频，否则提示播放视频
     */
    private void showToast() {
        if (style != NORMAL_STYLE &&
                isFirstShow) {
            String action = getIntent().getData().getQueryParameter("action");
            if ("save".equals(action)) {
                ToastUtils.showAppToast(R.string.login_save_video_for_you);
            } else {
                ToastUtils.showAppToast(R.string.login_play_video_for_you);
            }
            isFirstShow = false;
        }
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onPageScrollStateChanged(final int state) {
        Logger.debug(TAG, "onPageScrollStateChanged :: positon = " + state);
        // 如果錨定在登陆注册页面 但是滑出的时候 动画效果 因此在滑动的时候就可以隐藏键盘
        if (state == 1 && mViewPagerManager.getCurrentShowItemPos() == loginRegisterPagePos) {
            mLoginRegisterPagerView.hideSoftKeyboard();
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void LoginRegisterViewSwich(final boolean registerShown) {
        // Showing register locks the pager's scrolling. Returning to login on the login/register
        // page unlocks scrolling and restores touch, undoing setTouchable(false) from the register
        // button.
        if (registerShown) {
            mViewPagerManager.setScrollable(false);
        } else {
            if (mViewPagerManager.getCurrentShowItemPos() == loginRegisterPagePos) {
                mViewPagerManager.setScrollable(true);
                mViewPagerManager.setTouchable(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager manager is cleared after super.onDestroy and is assumed to have been created
        // by initParam.
        mViewPagerManager.clear();
        Logger.debug(TAG, "onDestroy");
    }

    /**
     * 保存登录信息
     *
     * @param bundle
     */
    public void saveLoginInfo(final Bundle bundle) {
        Logger.debug(TAG, "onActivityResult:bundle keys:" + bundle.keySet());
        Logger.debug(TAG, "netdisk login return");
        // Each value is read with getString, so a missing key leaves the matching AuthBean field
        // null.
        String bduss = bundle.getString("bduss");
        Logger.debug(TAG, "netdisk login get bduss:" + !TextUtils.isEmpty(bduss));
        String ptoken = bundle.getString("ptoken");
        String stoken = bundle.getString("stoken");
        // 用户名
        String username = bundle.getString("username");
        // uid
        String uid = bundle.getString("uid");
        // 第三方登录的类型
        String osType = bundle.getString("osType");
        // 是否绑定
        String isBinded = bundle.getString("isBinded");
        // 性别
        String osSex = bundle.getString("osSex");
        // 头像
        String osHeadurl = bundle.getString("osHeadurl");
        // 第三方姓名或昵称
        String osUsername = bundle.getString("osUsername");
        // 帐号类型
        String accountType = bundle.getString("accountType");
        // 是否是第一次登录
        String firstLogin = bundle.getString("fristLogin");

        Logger.debug(TAG, "onActivityResult setUid=" + uid);
        AuthBean authBean = new AuthBean();
        authBean.passportUname = username;
        authBean.bduid = uid;
        authBean.phoenixToken = ptoken;
        authBean.stoken = stoken;
        authBean.osType = osType;
        authBean.osSex = osSex;
        authBean.osHeadurl = osHeadurl;
        // isBinded is converted only when it is non-empty and all digits; for example "1" becomes
        // 1. Any other text leaves the bean's own default.
        if (!TextUtils.isEmpty(isBinded) && TextUtils.isDigitsOnly(isBinded)) {
            authBean.isBinded = Integer.valueOf(isBinded);
        }
        authBean.osUsername = osUsername;
        authBean.accountType = accountType;
        authBean.firstLogin = firstLogin;
        authBean.bduss = bduss;

        int oldAccountId = -1;
        // This branch runs when leaving an anonymous account. Its id is read before the token is
        // invalidated; then tasks, notifications, image caches and the safe config are cleared,
        // and the wifi-only download setting is set to true for the next user.
        if (AccountUtils.getInstance().isAnonymous()) {
            // 清除网盘中的上次保留的匿名登录信息
            oldAccountId = AccountUtils.getInstance().queryAccountId(AccountUtils.getInstance().getUid());
            TaskManager.getInstance().release();
            NotificationUtil.clearAllNotifications(getApplicationContext());
            SettingsHelper.setWifiOnlyDownload(true);
            ImageLoaderManager.getInstance().clearMemoryCache();
            ImageLoaderManager.getInstance().clearDiscCache();
            AccountUtils.getInstance().invalidateToken(getApplicationContext());
            SafeConfigFacade.clearInstance();
            // 匿名用户的登录
            NetdiskStatisticsLog.logEvent("mtj_w_05");
        }

        // 新用户登陆成功后的处理
        AccountUtils.getInstance().applyAuthBean(authBean);
        // These calls come after applyAuthBean, so a config instance cleared in the anonymous
        // branch is recreated once the new account has been applied.
        SafeConfigFacade.ensureInstance();
        ConfigFacade.ensureInstance();

        AccountUtils.getInstance().refreshLockPassword();
        AccountUtils.getInstance().refreshLoginState();
        AccountUtils.getInstance().loadPersonalPage();

        // 针对当前用户初始化 retryCount 的值
        GlobalConfig.retryCount = 0;

        // 取一下用户的uid
        AccountUtils.getInstance().ensureAccountId(getApplicationContext());

        // 重建相册备份管理器
        AlbumBackupRestoreManager.getInstance().destroy();
        AlbumBackupRestoreManager.getInstance();
        Logger.info(TAG, "startbackup");
        // Backup starts and the album observer is registered only when photo or video auto-backup
        // is enabled. The manager itself is rebuilt in either case.
        if (NetDiskUtils.isPhotoAutoBackupEnabled() || NetDiskUtils.isVideoAutoBackupEnabled()) {
            AlbumBackupRestoreManager.getInstance().startBackup();
            NetdiskService.sendRegisterAlbumObserver(getApplicationContext());
        }

        FlowAlertDialogManager.getInstance().migrateWifiOnlySetting();
        SettingsHelper.initDefaultSettings();

        SmsTaskManager.getInstance().startBackup();
        NetdiskService.sendRegisterSmsObserver(getApplicationContext());

        ContactSDKManager.getInstance().resetInstance();
        ContactSDKManager.getInstance().startSync(5);

        // 开始轮询任务进度
        RestTaskProgressQueryPolling.getInstance().startPolling();
        // 以新账号绑定推送通道
        PushBindManager.bind(getApplicationContext(), authBean.bduss);
        // 切换用户时,重置消费统计空间数据
        NetdiskStatisticsLogForMutilFields.getInstance().reset();
        QuickSettingsActivity.startQuickSettingsActivity(LoginRegisterActivity.this);

        // The old account's download tasks are moved only when an anonymous account was replaced
        // and its id was positive. The move runs on a minimum-priority background thread, so this
        // method does not wait for it.
        if (oldAccountId > 0) {
            Thread t = new Thread(new MoveDownloadTasksTask(LoginRegisterActivity.this, oldAccountId));
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
        FileSystemServiceHelper.presentOfflineDownloadPrivilege(LoginRegisterActivity.this, null);
    }

    /**
     * to start Activity
     * @param activity
     * @param requestCode 登陆后回调到调用此函数之处时使用的requestCode
     */
    public static void startActivityForResult(final Activity activity, final int requestCode) {
        // Opens in normal style, with the guide pages, and returns its result to the caller under
        // requestCode.
        Intent intent = new Intent(activity, LoginRegisterActivity.class);
        intent.putExtra(KEY_STYLE, NORMAL_STYLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     *
     * @param activity
     * @param requestCode 以匿名打开样式启动，回调时使用的requestCode
     */
    public static void startActivityForResultFromAnonymouse(final Activity activity,final int requestCode){
        Intent intent=new Intent(activity, LoginRegisterActivity.class);
        intent.putExtra(KEY_STYLE, ANONYMOUSE_OPEN_STYLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 以匿名打开样式在新任务中启动登录页
     */
    public static void startActivityFromBrowserAuthPage(){
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from it.
        Intent intent=new Intent(NetDiskApplication.getAppContext(),LoginRegisterActivity.class);
        intent.putExtra(KEY_STYLE,ANONYMOUSE_OPEN_STYLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NetDiskApplication.getAppContext().startActivity(intent);
    }
}
