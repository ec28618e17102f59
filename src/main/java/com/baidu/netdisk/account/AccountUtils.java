/*
 * Keeps the signed-in account in one process-wide instance and in step with the store behind
 * AccountDao. The first getInstance call loads the row marked current, or falls back to config
 * entries and schedules their cleanup. Login paths such as applyAuthBean and setAnonymousUser fill
 * the fields and end with setBduss, which writes them all through commitAccount; clearAccountInfo
 * clears the store's current mark and the fields. The class also maps the uid to a row id in the
 * task database, answers the shared expired-token error with one dialog per activity, and tracks
 * lock-password state, saving changes on background tasks.
 */
package com.baidu.netdisk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.db.TaskDBHandler;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.util.HashMap;

/**
 * 管理账户的工具类，单例模式
 */
public class AccountUtils implements AccountErrorCode {
    /**
     * Row id of the uid in the task database's account table. It is 0 until ensureAccountId runs,
     * and -1 once ensureAccountId has run without a uid.
     */
    private int accountId = 0;

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static AccountUtils instance = null;

    // 默认类型为BDUSS
    public static AuthType authType = AuthType.BDUSS;

    private String bduss;

    private String userName;

    private String uid;

    /**
     * Kept as decimal text. loadFromCursor turns a stored 0 into null, and commitAccount writes
     * the value only when it is all digits.
     */
    private String osType;

    private String phone;

    private String email;

    private String auth;

    private String ptoken;

    private String stoken;

    private String weakPassword;

    private String osSex;

    private String osHeadUrl;

    private String osIsBinded;

    private String osUsername;

    private String accountType;

    /**
     * Follows the stored lock-password-enabled flag: refreshLoginState reads it from
     * isLockPasswordEnabled and setLockPassword turns it on with a password. isLoggedIn does not
     * use it.
     */
    private boolean currentLogin;

    /**
     * True when a non-empty lock password is stored for the uid. It is cleared whenever
     * currentLogin goes false.
     */
    private boolean lockPasswordSet;

    /**
     * Decimal text, committed as the is_first_login integer only when all digits. The config
     * fallback reads it from the key frist_login.
     */
    private String firstLogin;

    /**
     * The expired-token dialog shown for each Activity class name, so each activity shows at most
     * one at a time. Entries are removed by onDialogDismissed.
     */
    private HashMap<String, Dialog> dialogMap = new HashMap<String, Dialog>();

    /**
     * Shared accessor for the account store; only checkLockPassword builds its own.
     */
    private final AccountDao accountProvider = new AccountDao();

    // Personal page
    private int personalPageAlbumCount;

    /**
     * Personal-page values are filled by loadFromCursor, loadPersonalPage or updatePersonalInfo.
     * clearFields resets them to 0 or null.
     */
    private String personalPageAvatarUrl;

    private int personalPageFansCount;

    private int personalPageFollowCount;

    private String personalPageIntro;

    private int personalPageIsVip;

    private String personalPageUsername;

    private int personalPagePubshareCount;

    private String personalPageUk;

    private int personalPageUserType;

    /**
     * Loading runs in the constructor, so the first getInstance call does store and config reads
     * on the calling thread.
     */
    private AccountUtils() {
        init();
    }

    /**
     * The first call builds the instance under the class lock. The second null check stops a
     * thread that was waiting for the lock from building another one.
     */
    public static AccountUtils getInstance() {
        if (null == instance) {
            synchronized (AccountUtils.class) {
                if (null == instance) {
                    instance = new AccountUtils();
                }
            }
        }

        return instance;
    }

    /**
     * Loads the account marked current in the store. If there is none, it falls back to the config
     * store and schedules that store's cleanup.
     */
    private void init() {
        Logger.debug("AccountUtils", "init account " + userName);

        // A null cursor skips all loading and leaves every field null.
        Cursor cursor = accountProvider.queryCurrentAccount();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                loadFromCursor(cursor);
            } else {
                // No current row: if the config store holds account_bduss, the account is read
                // from there instead.
                final boolean isLogined = ConfigFacade.hasKey("account_bduss");
                if (isLogined) {
                    loadFromConfig();
                    if (!TextUtils.isEmpty(bduss)) {
                        // A token without a uid is not kept. If globalbaidunetdisk.ini exists, it
                        // is deleted, the fields just loaded are cleared, the config singleton is
                        // reset and yidisk.db is dropped. If the file is absent, the loaded fields
                        // stay.
                        if (TextUtils.isEmpty(uid)) {
                            File configFile = new File("/data/data/" + GlobalConfig.appPackageName
                                    + "/shared_prefs/", "globalbaidunetdisk.ini");

                            if (configFile.exists()) {
                                configFile.delete();
                                clearFields();
                                ConfigFacade.clearInstance();
                                NetDiskApplication.getAppContext().deleteDatabase("yidisk.db");
                            }
                        } else {
                            // With both token and uid present, AccountClearTask runs in the
                            // background on this instance.
                            new AccountClearTask(this).execute((Void) null);
                        }
                    }
                    // Runs whenever the config key exists, whichever branch above was taken.
                    new LogoutConfigTask(this).execute((Void) null);
                    Logger.debug("AccountUtils", "oldBduss = null," + "mUserName=" + userName);
                }
            }
            cursor.close();

            Logger.debug("AccountUtils", "oldBduss = null," + "mUserName=" + userName);
            Logger.debug("AccountUtils", "init2 account" + userName);
        }
    }

    /**
     * Most columns are read by fixed position, so this depends on the column order of the cursor
     * from queryCurrentAccount. The personal-page columns are found by name because the version-2
     * upgrade appends them in a different order.
     */
    private void loadFromCursor(Cursor cursor) {
        bduss = cursor.getString(5);
        userName = cursor.getString(2);
        uid = cursor.getString(1);
        phone = cursor.getString(3);
        auth = cursor.getString(6);
        stoken = cursor.getString(8);
        ptoken = cursor.getString(7);
        weakPassword = cursor.getString(9);
        email = cursor.getString(4);

        // Type 0 becomes null; for example, 4 gives "4" and 0 gives null. commitAccount and
        // getAccountTypeName therefore treat 0 as having no type.
        int type = cursor.getInt(11);
        if (type == 0) {
            osType = null;
        } else {
            osType = String.valueOf(type);
        }
        osSex = cursor.getString(12);
        osHeadUrl = cursor.getString(13);
        // Integer columns are kept as decimal text, in the same form as the fields filled from
        // config and AuthBean.
        osIsBinded = String.valueOf(cursor.getInt(10));
        osUsername = cursor.getString(14);

        accountType = String.valueOf(cursor.getInt(15));

        firstLogin = String.valueOf(cursor.getInt(16));
        currentLogin = 1 == cursor.getInt(19);
        // Set from whether the stored lock password text is non-empty.
        lockPasswordSet = !TextUtils.isEmpty(cursor.getString(17));

        // load personal page
        personalPageAlbumCount = cursor.getInt(cursor
                .getColumnIndex("personal_page_album_count"));
        personalPageAvatarUrl = cursor
                .getString(cursor.getColumnIndex("personal_page_avatar_url"));
        personalPageFansCount = cursor.getInt(cursor.getColumnIndex("personal_page_fans_count"));
        personalPageFollowCount = cursor.getInt(cursor
                .getColumnIndex("personal_page_follow_count"));
        personalPageIntro = cursor.getString(cursor.getColumnIndex("personal_page_intro"));
        personalPageIsVip = cursor.getInt(cursor.getColumnIndex("personal_page_isvip"));
        personalPageUsername = cursor.getString(cursor.getColumnIndex("personal_page_username"));
        personalPagePubshareCount = cursor.getInt(cursor
                .getColumnIndex("personal_page_pubshare_count"));
        personalPageUk = cursor.getString(cursor.getColumnIndex("personal_page_uk"));
        personalPageUserType = cursor.getInt(cursor.getColumnIndex("personal_page_user_type"));
    }

    /**
     * Each value defaults to null when its key is missing. Numeric fields stay as the stored text.
     */
    private void loadFromConfig() {
        bduss = ConfigFacade.getStringOrDefault("account_bduss", null);
        userName = ConfigFacade.getStringOrDefault("account_name", null);
        uid = ConfigFacade.getStringOrDefault("account_uid", null);
        phone = ConfigFacade.getStringOrDefault("account_phone", null);
        auth = ConfigFacade.getStringOrDefault("account_auth", null);
        stoken = ConfigFacade.getStringOrDefault("account_stoken", null);
        ptoken = ConfigFacade.getStringOrDefault("account_ptoken", null);
        weakPassword = ConfigFacade.getStringOrDefault("account_weakpass", null);
        email = ConfigFacade.getStringOrDefault("account_email", null);
        osType = ConfigFacade.getStringOrDefault("account_os_type", null);
        osSex = ConfigFacade.getStringOrDefault("account_os_sex", null);
        osHeadUrl = ConfigFacade.getStringOrDefault("account_os_headurl", null);
        osIsBinded = ConfigFacade.getStringOrDefault("account_os_is_binded", null);
        osUsername = ConfigFacade.getStringOrDefault("account_os_username", null);
        accountType = ConfigFacade.getStringOrDefault("account_type", null);
        firstLogin = ConfigFacade.getStringOrDefault("frist_login", null);
    }

    /*
     * 如果BDUSS为空或者 为匿名用户时返回false
     */
    public boolean isLoggedIn() {
        // Anonymous sessions hold the "ANONYMOUS" marker as bduss, so they count as logged out
        // even though bduss is non-empty.
        return (!TextUtils.isEmpty(bduss) && !isAnonymous()) ? true : false;
    }

    /**
     * Invalid Bduss Dialog dismiss
     * 
     * @param fromActivity
     */
    void onDialogDismissed(Activity fromActivity, String activityName) {
        // Counts dismissals, so handleCommonError stops showing the dialog until some other error
        // code resets the count to 0.
        GlobalConfig.invalidBdussCount++;
        NetDiskUtils.logoutSimple(fromActivity, true);
        // Lets the same activity show the dialog again later.
        dialogMap.remove(activityName);
    }

    /**
     * 统一处理帐号相关的通用错误，返回是否为通用错误
     */
    public boolean handleCommonError(Activity fromActivity, int errno) {
        Logger.debug("AccountUtils", "commonErrorHandling(), errno=" + errno + ", fromActivity="
                + fromActivity);
        boolean bCommonError = false;

        // -25 is only logged and reported as common, and -6 drops the session. Any other code
        // resets the dismissal counter and returns false.
        switch (errno) {
            case -25: {
                Logger.debug("AccountUtils", "Common.result_not_test_user:-25");
                bCommonError = true;
            }
                break;

            case -6: {
                NotificationUtil.clearAllNotifications(fromActivity);
                // The session is cleared before the dialog logic, so the token is gone whether or
                // not a dialog appears.
                invalidateToken(fromActivity);
                // Token过期等帐号相关问题，需要弹出对话框
                String activityName = fromActivity.getComponentName().getClassName();
                Dialog dialog = dialogMap.get(activityName);

                // 如果当前Activity非Finish且对话框未显示，则显示对话框
                if (!fromActivity.isFinishing()
                        && (dialog == null || !dialog.isShowing())) {
                    InvalidBdussDialogClickListener clickListener = new InvalidBdussDialogClickListener(
                            this, fromActivity, activityName);
                    // The dialog shows only while no dismissal has been counted. Once
                    // onDialogDismissed raises the count, later -6 errors skip the dialog until
                    // another errno resets it.
                    if (GlobalConfig.invalidBdussCount == 0) {
                        AlertDialog mDialog = new AlertDialog.Builder(fromActivity)
                                .setTitle(R.string.account_expire_title)
                                .setMessage(R.string.account_expire_text)
                                .setPositiveButton(R.string.ok, clickListener)
                                .setOnCancelListener(
                                        new InvalidBdussDialogCancelListener(this, fromActivity, activityName))
                                .create();
                        // A touch outside does not close the dialog; a cancel goes to the cancel
                        // listener.
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                        // Recorded so the check above finds the showing dialog and does not stack
                        // another one for this activity.
                        dialogMap.put(activityName, mDialog);

                    }

                }
                bCommonError = true;
            }
                break;

            default:
                GlobalConfig.invalidBdussCount = 0;
                bCommonError = false;
                break;
        }

        return bCommonError;
    }

    /**
     * 更新用户账户中的bduss
     * 
     * @param context
     */
    public void invalidateToken(Context context) {
        try {
            // Taken before clearAccountInfo sets bduss to null, so the cleanup thread still
            // receives the old token.
            final String oldBduss = getBduss(); // mBduss

            Logger.debug("token_debug", "commonErrorHandling() invalidate old token");

            // 重设当前使用帐号（bduss为空）
            clearAccountInfo(context);

            // Cleanup runs on a new plain thread, and this method returns without waiting for it.
            new Thread(new ClearUserCacheRunnable(this, oldBduss, context)).start();

            Logger.debug("AccountUtils", "invalidateAuthToken = " + bduss);
            Logger.debug("token_debug", "in AccountUtils resetAccountInfo");
        } catch (Exception e) {
            // Any exception from clearing or starting the thread is only logged.
            Logger.error("AccountUtils", "resetAccountInfo error:" + e.toString(), e);
        }
    }

    /**
     * Synchronized, so calls run one at a time and a second call finds the row that the first one
     * inserted.
     */
    public synchronized int ensureAccountId(Context context) {
        String curUid = uid;
        Logger.debug("AccountUtils", "uid=" + curUid);

        int result = -1;
        // No uid, for example after logout, yields -1, which is still stored as accountId.
        if (!TextUtils.isEmpty(curUid)) {
            // 获取该uid对应的id
            int accountByUid = queryAccountId(curUid);

            Logger.debug("AccountUtils", "getaccoutbyuid accountid=" + accountByUid);

            // 获取不到，即数据库中无当前帐号uid信息，则存入该uid
            if (accountByUid == -1) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("account", curUid);
                // The new row's id becomes the account id; the long returned by insert is narrowed
                // to int.
                int insertId = (int) TaskDBHandler.getInstance().insert("account", null, insertValues);

                Logger.debug("AccountUtils", "insert new account by uid");
                Logger.debug("AccountUtils", "insert accountid=" + insertId);

                result = insertId;
            } else {
                result = accountByUid;
            }
        }

        Logger.debug("AccountUtils", "finally result=" + result);
        // 重新设置accountId
        setAccountId(result);

        return result;
    }

    /**
     * 根据account_uid获取id<br>
     * 未找到则返回-1
     * 
     * @param accountUid
     * @return
     */
    public int queryAccountId(String accountUid) {
        int result = -1;

        // A null uid or no matching row gives -1. With several matches, only the first row's _id
        // is used.
        if (accountUid != null) {
            Cursor cursor = TaskDBHandler.getInstance().query(
                    "account",
                    new String[]{"_id"},
                    "account=?",
                    new String[]{accountUid}, null, null, null);

            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            result = cursor.getInt(0);
                        }
                    } else {
                        result = -1;
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * 从本地清除当前帐号的登录信息<br>
     * 
     * @param context
     * @return
     */
    public boolean clearAccountInfo(Context context) {
        // Clears the current-login mark in the store first, then the in-memory copy. It always
        // returns true.
        clearData(context);

        // 清空传入数据域
        clearFields();

        // clearFields does not touch these two flags, so they are reset here.
        lockPasswordSet = false;
        currentLogin = false;

        return true;
    }

    /**
     * Resets the text fields to null and the personal-page counts to 0. accountId, the lock flags
     * and dialogMap keep their values.
     */
    private void clearFields() {
        bduss = null;
        userName = null;
        uid = null;
        phone = null;
        auth = null;
        stoken = null;
        ptoken = null;
        weakPassword = null;
        email = null;
        osType = null;
        osSex = null;
        osHeadUrl = null;
        osIsBinded = null;
        osUsername = null;
        accountType = null;

        firstLogin = null;

        // Personal page
        personalPageAlbumCount = 0;
        personalPageAvatarUrl = null;
        personalPageFansCount = 0;
        personalPageFollowCount = 0;
        personalPageIntro = null;
        personalPageIsVip = 0;
        personalPageUsername = null;
        personalPagePubshareCount = 0;
        personalPageUk = null;
        personalPageUserType = 0;
    }

    public int getAccountId() {
        // -1 means ensureAccountId found no uid; the value is still returned.
        if (accountId == -1) {
            Logger.warn("AccountUtils", "accountId = " + accountId);
        }
        Logger.debug("AccountUtils", "accountId=" + accountId);
        return accountId;
    }

    /**
     * 重新设置accountid
     * 
     * @param accountId
     */
    private void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getBduss() {
        return bduss;
    }

    public void setBduss(String bduss) {
        Logger.debug("token_debug", "setBduss");
        this.bduss = bduss;

        // commit userinfo
        if (!TextUtils.isEmpty(this.bduss)) {
            // Only a non-empty token writes the account. Passing null or empty changes memory
            // alone and leaves the store as it was.
            commitAccount();
        }
    }

    /**
     * 提交保存当前账户信息
     */
    final synchronized void commitAccount() {
        // Writes the current fields as the active account through AccountDao.switchAccount. It is
        // synchronized so concurrent commits run one after another.
        Logger.debug("AccountUtils", "account commit");

        // Only non-empty fields go into the bundle, so an empty field puts nothing under its key
        // rather than a null.
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(userName)) {
            args.putString("account_name", userName);
        }

        if (!TextUtils.isEmpty(uid)) {
            args.putString("account_uid", uid);
        }

        if (!TextUtils.isEmpty(phone)) {
            args.putString("account_phone", phone);
        }

        if (!TextUtils.isEmpty(bduss)) {
            args.putString("account_bduss", bduss);
        }

        if (!TextUtils.isEmpty(ptoken)) {
            args.putString("account_ptoken", ptoken);
        }

        if (!TextUtils.isEmpty(stoken)) {
            args.putString("account_stoken", stoken);
        }

        if (!TextUtils.isEmpty(auth)) {
            args.putString("account_auth", auth);
        }

        if (!TextUtils.isEmpty(weakPassword)) {
            args.putString("account_weakpass", weakPassword);
        }

        if (!TextUtils.isEmpty(email)) {
            args.putString("account_email", email);
        }

        // Numeric fields are sent as ints only when they are all digits; for example, "4" becomes
        // 4, while "" or "-1" is left out.
        if (!TextUtils.isEmpty(osType) && TextUtils.isDigitsOnly(osType)) {
            args.putInt("account_os_type", Integer.parseInt(osType));
        }

        if (!TextUtils.isEmpty(osSex)) {
            args.putString("account_os_sex", osSex);
        }

        if (!TextUtils.isEmpty(osHeadUrl)) {
            args.putString("account_os_headurl", osHeadUrl);
        }

        if (!TextUtils.isEmpty(osIsBinded) && TextUtils.isDigitsOnly(osIsBinded)) {
            args.putInt("account_os_is_binded", Integer.parseInt(osIsBinded));
        }

        if (!TextUtils.isEmpty(osUsername)) {
            args.putString("account_os_username", osUsername);
        }

        if (!TextUtils.isEmpty(accountType) && TextUtils.isDigitsOnly(accountType)) {
            args.putInt("account_type", Integer.parseInt(accountType));
        }

        if (!TextUtils.isEmpty(firstLogin) && TextUtils.isDigitsOnly(firstLogin)) {
            args.putInt("is_first_login", Integer.parseInt(firstLogin));
        }

        // Store failures are logged and otherwise ignored, and the in-memory fields stay set.
        try {
            accountProvider.switchAccount(args);

        } catch (RemoteException e) {
            Logger.error("AccountUtils", "", e);
        } catch (OperationApplicationException e) {
            Logger.error("AccountUtils", "", e);
        }
    }

    /**
     * 更新当前登录账户的个人信息
     *
     * @param info
     * @return
     */
    public boolean updatePersonalInfo(Context context, UserInfo info) {
        // Memory is updated only after the store update succeeds, which keeps the two in step. A
        // false result leaves the old values.
        boolean result = accountProvider.updatePersonalPage(context, getUid(), info);

        if (result) {
            // Update data field
            personalPageAvatarUrl = info.avatarURL;
            personalPageFansCount = info.fansCount;
            personalPageFollowCount = info.followCount;
            personalPageIntro = info.intro;
            personalPageIsVip = info.isVIP;
            personalPageUsername = info.name;
            personalPagePubshareCount = info.pubshareCount;
            personalPageUk = info.uk;
            personalPageUserType = info.userType;
        }

        return result;
    }

    public String getUidValue() {
        return getUid();
    }

    public boolean isCurrentUser(String userId) {
        // Matches either the uid or the user name. Null or empty input is never the current user.
        return !TextUtils.isEmpty(userId)
                && (userId.equals(getUid()) || userId.equals(getUserName()));
    }

    public void applyAuthBean(final AuthBean authBean) {
        if (authBean != null) {
            // Fields that AuthBean does not carry (auth, email, weak password) are cleared.
            // setBduss runs last, so commitAccount writes all the new fields together.
            userName = authBean.passportUname;
            uid = authBean.bduid;
            ptoken = authBean.phoenixToken;
            auth = null;
            email = null;
            stoken = authBean.stoken;
            weakPassword = null;
            osType = authBean.osType;
            osSex = authBean.osSex;
            osHeadUrl = authBean.osHeadurl;
            osIsBinded = String.valueOf(authBean.isBinded);
            osUsername = authBean.osUsername;
            accountType = authBean.accountType;
            firstLogin = authBean.firstLogin;

            setBduss(authBean.bduss);
        } else {
            // A null bean changes nothing.
            Logger.warn("AccountUtils", "authBean is null !");
        }
    }

    public void setAnonymousUser() {
        // The uid is the string's hash with abs applied and then negated, so it is the same on
        // every run and never above zero. It is set before setBduss so that the commit stores it.
        this.uid = String.valueOf(Math.abs("ANONYMOUS".hashCode()) * -1);

        setBduss("ANONYMOUS");
    }

    public boolean isAnonymous() {
        return "ANONYMOUS".equals(bduss);
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public String getOsType() {
        return osType;
    }

    public boolean isCurrentLogin() {
        return currentLogin;
    }

    public boolean checkLockPassword(String password) {
        // Checks the password against the store for the current uid, using a fresh AccountDao.
        final AccountDao provider = new AccountDao();
        return provider.verifyLockPassword(uid, password);
    }

    public String getDisplayName() {
        String displayName = null;

        // When logged in, the name is chosen in this order: the user name, then the
        // KEY_LAST_LOGIN_VALUE config entry. For account type "1", a non-empty os user name
        // overrides both.
        if (isLoggedIn()) {
            displayName = this.getUserName();
            if (TextUtils.isEmpty(displayName))
                displayName = ConfigFacade.getStringOrDefault("KEY_LAST_LOGIN_VALUE", "");

            if (accountType != null && accountType.equals("1")) { // 第三方渠道帐号
                String osName = osUsername;

                if (!TextUtils.isEmpty(osName)) {
                    displayName = osName;
                }
            }
        } else {
            // Anonymous or token-less sessions show the not-logged-in label.
            displayName = NetDiskApplication.appContext.getResources()
                    .getString(R.string.settings_summary_not_login);
        }
        return displayName;
    }

    /**
     * 获取登录帐户类型名称
     */
    public String getAccountTypeName() {
        String result = NetDiskApplication.appContext.getResources()
                .getString(R.string.baidu_account);

        // Only account type "1" with an os type gets a specific label. parseInt expects decimal
        // text, which is the form loadFromCursor stores.
        if (accountType != null && accountType.equals("1") && !TextUtils.isEmpty(osType)) {
            int type = Integer.parseInt(osType);
            result = getOsTypeName(type);
        }

        return result;
    }

    private String getOsTypeName(int type) {
        String typeName = null;
        // An account type containing "2" gets the default label. Otherwise codes 4, 2, 15 and 1
        // each get their own label resource followed by the colon resource, and any other code
        // gets the default.
        if (accountType != null && accountType.contains(String.valueOf(2))) {
            typeName = NetDiskApplication.appContext.getResources()
                    .getString(R.string.baidu_account);
        } else {
            switch (type) {
                case 4:
                    typeName = getStringById(R.string.set_ostype_tencent)
                            + getStringById(R.string.set_Colon);
                    break;
                case 2:
                    typeName = getStringById(R.string.set_ostype_sina)
                            + getStringById(R.string.set_Colon);
                    break;
                case 15:
                    typeName = getStringById(R.string.set_ostype_qq)
                            + getStringById(R.string.set_Colon);
                    break;
                case 1:
                    typeName = getStringById(R.string.set_ostype_renren)
                            + getStringById(R.string.set_Colon);
                    break;
                default:
                    typeName = NetDiskApplication.appContext.getResources()
                            .getString(R.string.baidu_account);
                    break;
            }
        }

        return typeName;
    }

    private String getStringById(int id) {
        return NetDiskApplication.appContext.getString(id);
    }

    private void clearData(Context context) {
        accountProvider.clearCurrentLogin(context);
    }

    public void refreshLoginState() {
        if (!TextUtils.isEmpty(uid)) {
            // Reads the lock-password-enabled flag for the uid from the store synchronously. An
            // empty uid leaves both flags as they are.
            currentLogin = accountProvider.isLockPasswordEnabled(uid);
            if (!currentLogin) {
                lockPasswordSet = false;
            }
        }
    }

    public void setCurrentLogin(boolean currentLogin) {
        if (!TextUtils.isEmpty(uid)) {
            this.currentLogin = currentLogin;

            // Memory changes at once, while LockPasswordEnabledTask updates the store in the
            // background. An empty uid makes this a no-op.
            new LockPasswordEnabledTask(this).execute(uid, currentLogin);

            if (!currentLogin) {
                lockPasswordSet = false;
            }
        }
    }

    public boolean isLockPasswordSet() {
        return lockPasswordSet;
    }

    public void refreshLockPassword() {
        // A synchronous store lookup for the current uid.
        lockPasswordSet = accountProvider.hasLockPassword(uid);
    }

    public void loadPersonalPage() {

        Cursor cursor = accountProvider.queryPersonalPage(uid);

        try {
            // Without a row, the personal-page fields keep their values; the cursor is closed in
            // every case.
            if (cursor != null && cursor.moveToFirst()) {
                personalPageAlbumCount = cursor.getInt(cursor
                        .getColumnIndex("personal_page_album_count"));

                personalPageAvatarUrl = cursor.getString(cursor
                        .getColumnIndex("personal_page_avatar_url"));

                personalPageFansCount = cursor.getInt(cursor.getColumnIndex("personal_page_fans_count"));

                personalPageFollowCount = cursor
                        .getInt(cursor.getColumnIndex("personal_page_follow_count"));

                personalPageIntro = cursor.getString(cursor.getColumnIndex("personal_page_intro"));

                personalPageIsVip = cursor.getInt(cursor.getColumnIndex("personal_page_isvip"));

                personalPageUsername = cursor.getString(cursor.getColumnIndex("personal_page_username"));

                personalPagePubshareCount = cursor.getInt(cursor
                        .getColumnIndex("personal_page_pubshare_count"));

                personalPageUk = cursor.getString(cursor.getColumnIndex("personal_page_uk"));

                personalPageUserType = cursor.getInt(cursor.getColumnIndex("personal_page_user_type"));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void setLockPassword(String newPassword) {
        if (!TextUtils.isEmpty(uid)) {
            // The store is updated in the background, while the flags below change immediately:
            // off for an empty password and on otherwise.
            new LockPasswordTask(this).execute(uid, newPassword);

            if (TextUtils.isEmpty(newPassword)) {
                lockPasswordSet = false;
                currentLogin = false;
            } else {
                lockPasswordSet = true;
                currentLogin = true;
            }
        }
    }

    public String getPersonalPageUsername() {
        return personalPageUsername;
    }

    public String getPersonalPageUk() {
        return personalPageUk;
    }

    public String getPersonalPageIntro() {
        return personalPageIntro;
    }

}
