/*
 * Constants for addressing the account content provider: an authority string, the content Uri
 * built from it, and the column list used to query the current account.
 */
package com.baidu.netdisk.account;

import android.net.Uri;

/**
 * The accounts that AccountProvider serves: content://AUTHORITY for all accounts,
 * /login for the current one, /{uid} for one account.
 */
public final class AccountContract {
    public static final String AUTHORITY = "com.baidu.netdisk.account";
    /**
     * CONTENT_AUTHORITY and CONTENT_URI are aliases of AUTHORITY and BASE_CONTENT_URI, so either
     * name addresses the same provider.
     */
    public static final String CONTENT_AUTHORITY = AUTHORITY;
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri CONTENT_URI = BASE_CONTENT_URI;

    /**
     * The private constructor means the class is never instantiated; it only holds constants.
     */
    private AccountContract() {
    }

    /** The columns of the current account, in the order AccountUtils reads them. */
    public interface Query {
        /**
         * Cursor column indexes follow this array's order, so inserting or reordering a name
         * shifts the index of every column after it.
         */
        String[] PROJECTION = {
                "_id", "account_uid", "account_name", "account_phone", "account_email",
                "account_bduss", "account_auth", "account_ptoken", "account_stoken",
                "account_weakpass", "account_os_is_binded", "account_os_type", "account_os_sex",
                "account_os_headurl", "account_os_username", "account_type", "is_first_login",
                "lock_password", "is_current_login", "is_lock_password_enabled",
                "personal_page_album_count", "personal_page_avatar_url", "personal_page_fans_count",
                "personal_page_follow_count", "personal_page_intro", "personal_page_isvip",
                "personal_page_username", "personal_page_pubshare_count", "personal_page_uk",
                "personal_page_user_type"
        };
    }
}
