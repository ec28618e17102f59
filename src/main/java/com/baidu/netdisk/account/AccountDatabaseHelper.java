/*
 * Creates and migrates the SQLite database that stores one row per account in the info table, with
 * account_uid unique. A new database gets the full current schema from onCreate. An existing
 * database at an older version is brought forward by onUpgrade, which walks every version step
 * between the old and new version and applies the matching migration. Version 2 is the only step
 * with work: it appends the personal-page columns to info. The Android framework chooses which of
 * the two callbacks runs when the helper first opens the database.
 */
package com.baidu.netdisk.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.util.Logger;

/**
 * 帐号数据库操作辅助类
 */
/* package */class AccountDatabaseHelper extends SQLiteOpenHelper {

    public AccountDatabaseHelper(Context context) {
        // The last argument is the schema version. Raising it makes the framework call onUpgrade
        // on existing databases, so a new version also needs a case in upgradeToVersion and the
        // same columns added to createTable.
        super(context, "account.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database already gets every version-2 column here, so upgradeToVersionTwo never
        // runs for it.
        createTable(db);
    }

    /**
     * UNIQUE(account_uid) limits the table to one row per uid, and account_uid and account_bduss
     * must both be present on insert.
     */
    private void createTable(SQLiteDatabase db) {
        // info表：存储帐号信息
        db.execSQL("CREATE TABLE info ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_uid TEXT not null,"
                + "account_name TEXT,"
                + "account_phone TEXT,"
                + "account_email TEXT,"
                + "account_bduss TEXT not null,"
                + "account_auth TEXT,"
                + "account_ptoken TEXT,"
                + "account_stoken TEXT,"
                + "account_weakpass TEXT,"
                + "account_os_is_binded INTEGER,"
                + "account_os_type INTEGER, "
                + "account_os_sex TEXT,"
                + "account_os_headurl TEXT,"
                + "account_os_username TEXT,"
                + "account_type INTEGER,"
                + "is_first_login INTEGER,"
                + "is_current_login INTEGER NOT NULL DEFAULT 0,"
                + "lock_password TEXT,"
                + "is_lock_password_enabled INTEGER NOT NULL DEFAULT 0, "
                + "personal_page_follow_count INTEGER NOT NULL DEFAULT 0, "
                + "personal_page_album_count INTEGER NOT NULL DEFAULT 0, "
                + "personal_page_avatar_url TEXT,"
                + "personal_page_fans_count INTEGER NOT NULL DEFAULT 0,"
                + "personal_page_intro TEXT,"
                + "personal_page_pubshare_count INTEGER NOT NULL DEFAULT 0, "
                + "personal_page_isvip INTEGER NOT NULL DEFAULT 0,"
                + "personal_page_user_type INTEGER NOT NULL DEFAULT 0,"
                + "personal_page_uk TEXT,"
                + "personal_page_username TEXT, "
                + "UNIQUE(account_uid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVerion, int newVerion) {
        // A call whose oldVerion is not below newVerion changes nothing.
        if (oldVerion < newVerion) {
            upgradeRange(db, oldVerion, newVerion);
        }
    }

    private void upgradeRange(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies each step in ascending order; for example, old 1 and new 2 runs only step 2.
        // Starting at oldVersion + 1 keeps an already applied step from running again.
        for (int ver = oldVersion + 1; ver <= newVersion; ver++) {
            upgradeToVersion(db, ver);
        }
    }

    private void upgradeToVersion(SQLiteDatabase db, int version) {
        switch (version) {
            case 2:
                upgradeToVersionTwo(db);
                break;

            // Versions without a schema change pass through without work.
            default:
                break;
        }
    }

    private void upgradeToVersionTwo(SQLiteDatabase db) {
        Logger.debug("AccountDatabase", "upgradeToVerTwo");
        /*
         * Add personal page info
         */
        try {
            // ALTER TABLE appends each column at the end of info, so an upgraded table orders
            // these columns differently from createTable. AccountUtils reads them by name.
            db.execSQL("ALTER TABLE info ADD COLUMN "
                    + "personal_page_follow_count INTEGER NOT NULL DEFAULT 0");

            db.execSQL("ALTER TABLE info ADD COLUMN "
                    + "personal_page_album_count INTEGER NOT NULL DEFAULT 0");

            db.execSQL("ALTER TABLE info ADD COLUMN "
                    + "personal_page_fans_count INTEGER NOT NULL DEFAULT 0");

            db.execSQL("ALTER TABLE info ADD COLUMN "
                    + "personal_page_pubshare_count INTEGER NOT NULL DEFAULT 0");

            db.execSQL("ALTER TABLE info ADD COLUMN "
                    + "personal_page_avatar_url TEXT");

            db.execSQL("ALTER TABLE info ADD COLUMN "
                    + "personal_page_intro TEXT");

            db.execSQL("ALTER TABLE info ADD COLUMN "
                    + "personal_page_username TEXT");

            db.execSQL("ALTER TABLE info ADD COLUMN "
                    + "personal_page_uk TEXT");

            db.execSQL("ALTER TABLE info ADD COLUMN "
                    + "personal_page_isvip INTEGER NOT NULL DEFAULT 0");

            db.execSQL("ALTER TABLE info ADD COLUMN "
                    + "personal_page_user_type INTEGER NOT NULL DEFAULT 0");

        } catch (Exception e) {
            // A failing statement skips every statement after it and is only logged, so the method
            // still returns normally and the upgrade counts as done.
            Logger.error("AccountDatabase", "onUpgrade.newVersion.2:" + e.toString(), e);
        }
    }
}
