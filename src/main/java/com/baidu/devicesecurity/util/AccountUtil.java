/*
 * Stores the user name and bduss in the module's settings and reads them back as an Account. When
 * the module's application instance is missing, reads give an account of nulls and writes are
 * dropped. Account also reacts to server answers. A refused session keeps the name, clears the
 * bduss and tells the account listeners. An unbind answer clears the bind flag.
 */
package com.baidu.devicesecurity.util;

import android.content.SharedPreferences;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.receiver.DsMainReceiver;

/**
 * The account find-my-phone works for, kept in the module's settings so it outlives the process.
 */
public class AccountUtil {
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_BDUSS = "bduss";

    public static class Account {
        private final String mUserName;
        private final String mBduss;

        Account(String userName, String bduss) {
            mUserName = userName;
            mBduss = bduss;
        }

        public String getUserName() {
            return mUserName;
        }

        public String getBduss() {
            return mBduss;
        }

        /** The app signs in with its bduss alone, which also serves as the access token. */
        public String getAccessToken() {
            return mBduss;
        }

        /** The server refused the session: drop it and tell the account listeners. */
        public void invalidUser() {
            // The name stays stored; only the bduss is cleared.
            setCurrentAccount(mUserName, null);
            DSApplication application = SecurityApplicationContext.getApplicationContextInstance();
            if (application != null) {
                for (DsMainReceiver.IHandleAccount handler : application.getAccountHandleList()) {
                    // Every listener gets a null account with the token-outdated reason.
                    handler.onAccountChanged(null, SecurityConstData.ACCOUNT_CHANGE_REASON_TOKEN_OUTDATE);
                }
            }
        }

        /** The server says this device is not bound (any more). */
        public void bindSecurityServiceFail() {
            SharedPreferences settings = settings();
            if (settings != null) {
                // Only the flag is cleared. The WorkHandler stays in the command list, and a
                // process started later no longer lists it.
                settings.edit().putBoolean(SecurityConstData.SHARED_STORAGE_FILE_ISBIND, false).commit();
            }
        }
    }

    private static SharedPreferences settings() {
        DSApplication application = SecurityApplicationContext.getApplicationContextInstance();
        return application == null ? null : application.getSettings();
    }

    public static Account getCurrentAccount() {
        SharedPreferences settings = settings();
        if (settings == null) {
            // Never returns null, so callers check the fields rather than the account.
            return new Account(null, null);
        }
        return new Account(settings.getString(KEY_USER_NAME, null), settings.getString(KEY_BDUSS, null));
    }

    public static void setCurrentAccount(String userName, String bduss) {
        SharedPreferences settings = settings();
        if (settings != null) {
            // Passing nulls, as stopFindMe does, removes both stored values.
            settings.edit().putString(KEY_USER_NAME, userName).putString(KEY_BDUSS, bduss).commit();
        }
    }
}
