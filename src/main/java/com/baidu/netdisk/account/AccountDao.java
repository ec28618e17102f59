/*
 * Reads and writes per-account rows through the app ContentResolver: the current-login marker,
 * account switching, personal-page fields and the lock password. Every method builds its Uri with
 * AccountUriHelper, either the login Uri or a per-uid path Uri, and runs synchronously on the
 * caller's thread, so the lock-password tasks call it from AsyncTask background threads. Lock
 * passwords are kept as Md5Util.md5 hashes, and verifyLockPassword hashes its input the same way
 * so the query compares hash with hash. The enable flag and the password column are kept in step:
 * a non-empty setLockPassword sets both, and setLockPasswordEnabled(false) blanks the password.
 */
package com.baidu.netdisk.account;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.util.encryption.Md5Util;

import java.util.ArrayList;

/**
 * 帐号信息数据库操作
 *
 * 使用 ContentProvider 读取 UI 数据时，应当尽量使用异步处理
 */
class AccountDao {

    /**
     * 获取当前正在使用的帐号信息
     */
    Cursor queryCurrentAccount() {
        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        // The returned cursor belongs to the caller, who must close it; ContentResolver.query may
        // return null, so callers need to check before reading.
        return resolver.query(AccountUriHelper.buildLoginUri(), AccountContract.Query.PROJECTION, null, null, null);
    }

    /**
     * 切换帐号
     *
     * @param params 帐号信息
     */
    void switchAccount(Bundle params) throws OperationApplicationException, RemoteException {
        // Capacity 2 fits the login reset plus the optional account insert or update.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);

        // 清空当前的登录状态
        Uri loginUri = AccountUriHelper.buildLoginUri();
        // Comes first in the list because applyBatch applies operations in order, so the
        // is_current_login=1 written by the account operation lands after this reset and is not
        // cleared by it.
        ContentProviderOperation loginOperation = ContentProviderOperation.newUpdate(loginUri)
                .withValue("is_current_login", 0)
                .build();
        operations.add(loginOperation);

        ContentProviderOperation accountOperation = buildAccountOperation(params);
        // A null operation means the existence probe returned no cursor; the batch then only
        // clears the login state and no account is marked current.
        if(null != accountOperation) { // 添加切换帐号的操作
            operations.add(accountOperation);
        }

        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        // Both operations go to the provider in one call; failures reach the caller as
        // OperationApplicationException or RemoteException.
        resolver.applyBatch(AccountContract.CONTENT_AUTHORITY, operations);
    }

    /**
     * 清空当前的登录状态
     */
    void clearCurrentLogin(Context context) {
        ContentValues values = new ContentValues();
        values.put("is_current_login", 0);
        // Same reset as the first operation in switchAccount, applied alone as a direct update
        // with no selection.
        context.getContentResolver().update(AccountUriHelper.buildLoginUri(), values, null, null);
    }

    /**
     * Chooses insert or update by probing the per-uid Uri for a row, then copies only the Bundle
     * keys that are present, so an update leaves other columns as they were; returns null when the
     * probe yields no cursor.
     */
    private ContentProviderOperation buildAccountOperation(Bundle params) {
        ContentProviderOperation operation = null;

        String uid = params.getString("account_uid");

        Uri uri = AccountUriHelper.buildPathUri(uid);
        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, null, null, null);

        if (null != cursor) {
            // True when at least one row matched; the cursor is closed at once because only this
            // flag is needed.
            boolean isAccountExist = cursor.moveToFirst();
            cursor.close();

            ContentValues values = new ContentValues();
            if (params.containsKey("account_uid")) {
                values.put("account_uid", params.getString("account_uid"));
            }

            if (params.containsKey("account_name")) {
                values.put("account_name", params.getString("account_name"));
            }

            if (params.containsKey("account_bduss")) {
                values.put("account_bduss", params.getString("account_bduss"));
            }

            if (params.containsKey("account_email")) {
                values.put("account_email", params.getString("account_email"));
            }

            if (params.containsKey("account_ptoken")) {
                values.put("account_ptoken", params.getString("account_ptoken"));
            }

            if (params.containsKey("account_stoken")) {
                values.put("account_stoken", params.getString("account_stoken"));
            }

            if (params.containsKey("account_auth")) {
                values.put("account_auth", params.getString("account_auth"));
            }

            if (params.containsKey("account_weakpass")) {
                values.put("account_weakpass", params.getString("account_weakpass"));
            }

            if (params.containsKey("account_os_is_binded")) {
                // Four keys are read with getInt, and Bundle.getInt gives 0 when the key holds a
                // non-int value, so such a column would be written as 0.
                values.put("account_os_is_binded", params.getInt("account_os_is_binded"));
            }

            if (params.containsKey("account_os_sex")) {
                values.put("account_os_sex", params.getString("account_os_sex"));
            }

            if (params.containsKey("account_os_headurl")) {
                values.put("account_os_headurl", params.getString("account_os_headurl"));
            }

            if (params.containsKey("account_os_type")) {
                values.put("account_os_type", params.getInt("account_os_type"));
            }

            if (params.containsKey("account_os_username")) {
                values.put("account_os_username", params.getString("account_os_username"));
            }

            if (params.containsKey("account_type")) {
                values.put("account_type", params.getInt("account_type"));
            }

            if (params.containsKey("is_first_login")) {
                values.put("is_first_login", params.getInt("is_first_login"));
            }

            // The switched-to account is always marked current, whatever the Bundle holds.
            values.put("is_current_login", 1);

            if (isAccountExist) {
                operation = ContentProviderOperation.newUpdate(uri).withValues(values).build();
            } else {
                // Insert needs the uid column; this is the same value already copied above when
                // the Bundle has account_uid.
                values.put("account_uid", uid);
                // A new row goes to the table-level CONTENT_URI, since the probe found no row at
                // the per-uid path.
                operation = ContentProviderOperation.newInsert(AccountContract.CONTENT_URI).withValues(values).build();
            }
        }

        return operation;
    }

    /**
     * 更新个人主页信息
     *
     * @param uid     用户id
     * @param info    个人主页信息
     */
    boolean updatePersonalPage(Context context, String uid, UserInfo info) {
        ContentValues values = new ContentValues();
        // Each UserInfo field maps to one personal_page_ column; personal_page_album_count is not
        // written here, so its stored value stays as it was.
        values.put("personal_page_avatar_url", info.avatarURL);
        values.put("personal_page_follow_count", info.followCount);
        values.put("personal_page_fans_count", info.fansCount);
        values.put("personal_page_intro", info.intro);
        values.put("personal_page_pubshare_count", info.pubshareCount);
        values.put("personal_page_username", info.name);
        values.put("personal_page_isvip", info.isVIP);
        values.put("personal_page_user_type", info.userType);
        values.put("personal_page_uk", info.uk);

        ContentResolver resolver = context.getContentResolver();
        Uri personalPageUri = AccountUriHelper.buildPathUri(uid);
        // Filters by account_uid on top of the per-uid Uri; returns false when no row matched,
        // because update never inserts a missing row.
        return resolver.update(personalPageUri, values, "account_uid=?", new String[] {
                uid
        }) > 0;
    }

    /**
     * 判断锁屏密码是否与所给密码匹配
     *
     * @param uid      帐号id
     */
    boolean verifyLockPassword(String uid, String password) {
        // Hashing first makes this match what setLockPassword stores for a non-empty password.
        password = Md5Util.md5(password);

        Uri uri = AccountUriHelper.buildPathUri(uid);
        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, "lock_password=?",
                new String[]{password}, null);

        boolean isPasswordCorrect = false;
        if (null != cursor) {
            // Any matching row means the password is right; a null cursor counts as a mismatch.
            isPasswordCorrect = cursor.moveToFirst();
            cursor.close();
        }

        return isPasswordCorrect;
    }

    /**
     * 设置锁屏密码
     *
     * @param uid      帐号id
     * @param password 为空时清除密码
     */
    void setLockPassword(String uid, String password) {
        // A null or empty password means clear: it is stored without hashing and the enable flag
        // is left alone, so turning the lock off is done by setLockPasswordEnabled.
        boolean isEnabled = !TextUtils.isEmpty(password);

        // md5 加密密码
        if (isEnabled) {
            password = Md5Util.md5(password);
        }

        ContentValues values = new ContentValues();
        // Example: "1234" is stored as its Md5Util.md5 hash and is_lock_password_enabled becomes
        // 1; "" is stored as "" and the flag keeps its value.
        values.put("lock_password", password);

        if (isEnabled) {
            values.put("is_lock_password_enabled", 1);
        }

        Uri uri = AccountUriHelper.buildPathUri(uid);
        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        // No selection, so every row the per-uid Uri addresses is updated.
        resolver.update(uri, values, null, null);
    }

    /**
     * 是否已设置过锁屏密码
     *
     * @param uid 帐号id
     */
    boolean hasLockPassword(String uid) {
        boolean hasLockPassword = false;

        Uri uri = AccountUriHelper.buildPathUri(uid);
        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"lock_password"}, null,
                null, null);

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                String password = cursor.getString(0);
                // Null and empty both count as unset, so a password blanked by
                // setLockPasswordEnabled(false) reads as absent here.
                hasLockPassword = !TextUtils.isEmpty(password);
            }

            cursor.close();
        }

        return hasLockPassword;
    }

    /**
     * 是否已启用锁屏密码
     *
     * @param uid 帐号id
     */
    boolean isLockPasswordEnabled(String uid) {
        Uri uri = AccountUriHelper.buildPathUri(uid);
        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        // The flag is checked in the selection, so only a row whose flag equals 1 counts; a flag
        // of 0, no row or a null cursor all give false.
        Cursor cursor = resolver.query(uri, new String[]{"_id"},
                "is_lock_password_enabled=?",
                new String[]{String.valueOf(1)}, null);

        boolean isEnabled = false;
        if (null != cursor) {
            isEnabled = cursor.moveToFirst();
            cursor.close();
        }

        return isEnabled;
    }

    /**
     * 是否启用锁屏密码
     *
     * @param enabled 是否启用
     */
    void setLockPasswordEnabled(String uid, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("is_lock_password_enabled", enabled ? 1 : 0);

        // Blanking on disable keeps hasLockPassword false while the flag is 0; enabling leaves the
        // stored hash unchanged.
        if (!enabled) { // 禁用时需要清空密码
            values.put("lock_password", "");
        }

        Uri uri = AccountUriHelper.buildPathUri(uid);
        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        resolver.update(uri, values, null, null);
    }

    /**
     * 查询个人主页信息
     *
     * @param uid 用户id
     */
    Cursor queryPersonalPage(String uid) {
        Uri personalPageUri = AccountUriHelper.buildPathUri(uid);
        ContentResolver resolver = NetDiskApplication.getAppContext().getContentResolver();
        // This column order fixes the cursor indexes callers read by; the caller must close the
        // cursor, which may be null.
        return resolver.query(personalPageUri, new String[] {
                "personal_page_follow_count", "personal_page_album_count",
                "personal_page_avatar_url", "personal_page_fans_count",
                "personal_page_intro", "personal_page_isvip",
                "personal_page_pubshare_count", "personal_page_uk",
                "personal_page_username", "personal_page_user_type"
        }, "account_uid=?", new String[] {
                uid
        }, null);
    }
}
