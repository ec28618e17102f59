/*
 * Defines and migrates a per-user SQLite schema through SQLiteOpenHelper. It holds a cache of
 * remote file entries, plus tables for settings, backup hashes, SMS operation history, an app list
 * and several personal-page feeds, users and notices. The constructor picks the database file from
 * a user string. On a fresh file onCreate builds every table, then the indexes, then the triggers
 * that tie rows together. On an older file onUpgrade walks each version from the old one plus one
 * up to 11; each upgradeToVer step adds or rebuilds only what that version introduced and catches
 * its own exceptions rather than rethrowing them.
 */
package com.baidu.netdisk.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.io.model.filesystem.FileDiffOperator;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.ConfigFacade;

/**
 * The SQLite databases used for online files.
 *
 */
class FileSystemDatabase extends SQLiteOpenHelper {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "FileSystemDatabase";

    // Database Version
    private static final int DATABASE_VERSION = 11;

    /**
     * Each distinct user string maps to its own database file, so one helper instance serves
     * exactly one user's data.
     */
    FileSystemDatabase(Context context,String userinfo) {
        // Passing DATABASE_VERSION (11) here is what makes SQLiteOpenHelper call onCreate for a
        // new file and onUpgrade or onDowngrade for a file stamped with another version.
        super(context, buildDatabaseFileName(userinfo), null, DATABASE_VERSION);
    }

    /**
     * Builds the file name by appending "filelist.db" to the user string. For example, "abc" gives
     * "abcfilelist.db", and a null argument concatenates as the text "null", giving
     * "nullfilelist.db". Being static, it needs no open helper.
     */
    static String buildDatabaseFileName(String userinfo) {
        Logger.debug(TAG, "buildDatabaseFileName userinfo:" + userinfo);
        return userinfo + "filelist.db";
    }

    // create the table indexes.
    private void createIndexes(SQLiteDatabase db) {
        // The first seven statements lack IF NOT EXISTS, so each fails if its index already
        // exists. The callers are onCreate and upgradeToVerFour, which runs it right after the old
        // cachefilelist and its indexes were dropped. The composite index on (isdir,
        // file_category) also serves filters on isdir alone, as the leading column.
        db.execSQL("CREATE INDEX DIR_CATEGORY ON cachefilelist(isdir , file_category)");
        db.execSQL("CREATE INDEX FILE_PROPERTY ON cachefilelist(file_property)");
        db.execSQL("CREATE INDEX PARENT_PATH ON cachefilelist(parent_path)");

        db.execSQL("CREATE INDEX FILE_ID ON cachefilelist(fid)");
        db.execSQL("CREATE INDEX FILE_SERVER_PATH ON cachefilelist(server_path)");
        db.execSQL("CREATE INDEX FILE_NAME ON cachefilelist(file_name)");
        db.execSQL("CREATE INDEX FILE_SERVER_MTIME ON cachefilelist(server_mtime)");
        // These three use IF NOT EXISTS, matching the statements in upgradeToVerSeven and
        // upgradeToVerEight, so they do nothing where those steps already made the index.
        db.execSQL("CREATE INDEX IF NOT EXISTS userconf_function ON userconf(function)");
        db.execSQL("CREATE INDEX IF NOT EXISTS backup_md5list_md5 ON backup_md5list(md5)");
        db.execSQL("CREATE INDEX IF NOT EXISTS sms_operation_list_date ON sms_operation_list(date)");

    }

    /**
     * After a cachefilelist row is deleted, and only when that row was a directory, deletes every
     * row whose parent_path starts with the old server_path plus a slash. For example, deleting
     * directory "/a" removes rows with parent_path "/a/b" or "/a/b/c". For a deleted plain file
     * the WHERE clause is false for all rows, so nothing else goes.
     */
    private void createDirectoriesDeleteTrigger(SQLiteDatabase db) {
        // Trigger to remove the entries below a deleted directory.
        db.execSQL("CREATE TRIGGER directories_delete AFTER DELETE ON " +
                "cachefilelist" + " FOR EACH ROW" +
                " BEGIN" +
                " DELETE FROM cachefilelist"
                + " WHERE old.isdir=1"
                + " AND parent_path LIKE "
                + "old.server_path||'/%'; END;");
    }

    /**
     * Trigger that rewrites server_path and parent_path of the entries below a moved directory.
     */
    private void createDirectoriesMoveTrigger(SQLiteDatabase db) {
        // Fires after every update of a cachefilelist row, but acts only when the old row is a
        // directory whose server_path changed. It then rewrites every row whose parent_path starts
        // with the old path plus a slash, swapping only the leading old path in each string for
        // the new one. Example: moving "/a" to "/x" turns a row with server_path "/a/b/c"
        // and parent_path "/a/b" into "/x/b/c" and "/x/b".
        db.execSQL("CREATE TRIGGER directories_move AFTER UPDATE ON cachefilelist BEGIN"
                + " UPDATE cachefilelist"

                + " SET server_path=new.server_path||substr(server_path, length(old.server_path)+1),"

                + " parent_path=new.server_path||substr(parent_path, length(old.server_path)+1)"
                + " WHERE old.isdir=1"

                + " AND old.server_path <> new.server_path"
                + " AND parent_path LIKE "

                + "old.server_path||'/%'; END;");
    }

    /**
     * Fires after each insert. Once the table holds more than 1000 rows, it deletes the rows whose
     * _id is among the 950 the LIMIT subquery yields. For example, the insert that brings the
     * count to 1001 leaves 51 rows. At 1000 rows or fewer the outer condition is false and the
     * delete matches nothing.
     */
    private void createSmsOperationListTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER sms_operation_list_delete AFTER INSERT ON sms_operation_list BEGIN" +
        // 大于1000条是删除
                " DELETE FROM " + "sms_operation_list WHERE  1000 < (SELECT COUNT(*) FROM sms_operation_list ) AND _id IN ( "
                +
                // 删除历史记录中最前面的950条
                "SELECT _id FROM sms_operation_list LIMIT 950 ) ;" + "END;");
    }

    // 当个人动态信息表中的数据删除时，自动删除图片列表中和操作记录中相对应的图片列表信息。
    private void createDynamicFeedFilelistTrigger(SQLiteDatabase db) {

        // The child tables carry no foreign keys, so this trigger is what keeps them consistent.
        // Rows are matched on the text feed id: feed_id in the file list, feedid in the operation
        // table. They are never matched on _id.
        db.execSQL("CREATE TRIGGER dynamic_feed_filelist_delete"
                + " AFTER DELETE ON personal_page_feed_info"
                + " BEGIN"
                + " DELETE FROM personal_page_feed_file_list"
                + " WHERE feed_id=old.feed_id;" +

                " DELETE FROM personal_page_album_operation"
                + " WHERE feedid=old.feed_id;" +

                " END;");

    }

    // 当分享列表动态信息表中的数据删除时，自动删除图片列表中和操作记录中相对应的图片列表信息。
    private void createFeedSharelistFilelistTrigger(SQLiteDatabase db) {

        // Same cleanup as dynamic_feed_filelist_delete, applied to the share-list feed tables with
        // the same column names on each side.
        db.execSQL("CREATE TRIGGER feed_sharelist_filelist_delete"
                + " AFTER DELETE ON personal_page_sharelist_feed_info"
                + " BEGIN"
                + " DELETE FROM personal_page_sharelist_feed_filelist"
                + " WHERE feed_id=old.feed_id;" +

                " DELETE FROM personal_page_sharelist_operation"
                + " WHERE feedid=old.feed_id;" +

                " END;");

    }

    // Create database tables.
    private void createCacheFileListTable(SQLiteDatabase db, String tableName) {
        // tableName lets one schema serve both cachefilelist and the temporary copy built in
        // upgradeToVerFour. server_path is the unique key: inserting an existing path deletes the
        // old row and stores the new one under a new _id. When an insert omits them, state takes 0
        // and file_category and file_property take -1; parent_path may be null.
        db.execSQL("CREATE TABLE " + tableName + " (_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fid TEXT not null,"
                + "server_path TEXT not null,"
                + "file_name TEXT not null,"
                + "isdir INTEGER NOT NULL DEFAULT 0,"
                + "state INTEGER NOT NULL DEFAULT 0,"
                + "file_category INTEGER NOT NULL DEFAULT -1,"
                + "file_property INTEGER NOT NULL DEFAULT -1,"
                + "parent_path TEXT,"
                + "blocklist TEXT,"
                + "file_md5 TEXT,"
                + "s3_handle TEXT,"
                + "file_size INTEGER,"
                + "server_ctime INTEGER,"
                + "server_mtime INTEGER,"
                + "client_ctime INTEGER,"
                + "client_mtime INTEGER,"
                + "local_path TEXT,"
                + "file_true_md5 TEXT,"
                + "local_last_modify_time INTEGER,"
                + "UNIQUE(server_path) ON CONFLICT REPLACE)");
    }

    /**
     * Stores only fid and the two paths; a repeated server_path replaces the earlier row, so each
     * path appears at most once.
     */
    private void createRefreshDirectoryFilesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE refresh_directory_files"
                + " (_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fid TEXT not null,"
                + "server_path TEXT not null,"
                + "parent_path TEXT not null,"
                + "UNIQUE(server_path) ON CONFLICT REPLACE)");
    }

    /**
     * Key-value style settings table, looked up by function through the userconf_function index.
     */
    private void createUserconfTable(SQLiteDatabase db) {

        // Uniqueness is on value, not function. Inserting a value already present replaces that
        // row even under a different function, while many rows may share one function. is_synced
        // and is_failed may be null.
        db.execSQL("CREATE TABLE userconf"
                + " (_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "function TEXT not null,"
                + "is_synced INTEGER" + ", "
                + "is_failed INTEGER" + ", "
                + "value TEXT not null,"
                + "UNIQUE(value) ON CONFLICT REPLACE)");
    }

    private void createBackupMd5listTable(SQLiteDatabase db) {

        // A duplicate md5 insert is silently skipped and the existing row kept, so the table
        // behaves as a set of hashes.
        db.execSQL("CREATE TABLE backup_md5list"
                + " (_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "md5 TEXT not null,"
                + "UNIQUE(md5) ON CONFLICT IGNORE)");
    }

    private void createSmsOperationListTable(SQLiteDatabase db) {

        // Has no unique constraint, so every insert adds a row; the table's size is bounded only
        // by sms_operation_list_delete. cloud_num and local_num must be supplied, while
        // success_num and fail_num default to 0.
        db.execSQL("CREATE TABLE sms_operation_list"
                + " (_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "action INTEGER NOT NULL,"
                + "date INTEGER NOT NULL ,"
                + "success_num INTEGER NOT NULL DEFAULT 0,"
                + "fail_num INTEGER NOT NULL DEFAULT 0,"
                + "cloud_num INTEGER NOT NULL ,"
                + "local_num INTEGER NOT NULL)");

    }

    private void createStrengthenAppListTable(SQLiteDatabase db) {
        // A repeated app_id is ignored and the first stored row kept. is_install has no default,
        // so each insert must set it.
        String sql = "CREATE TABLE strengthen_app_list"
                + " (_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "app_id INTEGER NOT NULL,"
                + "app_title TEXT NOT NULL,"
                + "app_desc TEXT,"
                + "app_content TEXT,"
                + "download_url TEXT NOT NULL,"
                + "icon_url TEXT,"
                + "original_url TEXT,"
                + "size TEXT,"
                + "type INTEGER NOT NULL,"
                + "package_name TEXT NOT NULL,"
                + "is_recommend INTEGER,"
                + "is_new INTEGER, "
                + "is_install INTEGER NOT NULL,"
                + "UNIQUE(app_id) ON CONFLICT IGNORE)";
        // Logs the full statement before running it.
        Logger.info(TAG,"Create Table SQL is :" + sql);
        db.execSQL(sql);

    }

    private void createPersonalPageFeedInfoTable(SQLiteDatabase db) {

        // feed_id is unique with REPLACE, so storing a feed already present overwrites it.
        // is_public defaults to 1 and the counters to 0; type, feed_category and uk are required.
        String sql = "CREATE TABLE personal_page_feed_info"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "album_content TEXT,"
                + "album_id TEXT,"
                + "feed_category INTEGER NOT NULL,"
                + "client_type INTEGER DEFAULT 0, "
                + "cover_thumb TEXT,"
                + "dcnt INTEGER DEFAULT 0, "
                + "feed_id TEXT NOT NULL,"
                + "feed_time INTEGER,"
                + "file_count INTEGER DEFAULT 0, "
                + "is_public INTEGER DEFAULT 1, "
                + "is_third INTEGER DEFAULT 0, "
                + "shareid TEXT,"
                + "tcnt INTEGER DEFAULT 0,"
                + "type INTEGER NOT NULL,"
                + "description TEXT,"
                + "uk TEXT NOT NULL,"
                + "title TEXT,"
                + "vcnt INTEGER DEFAULT 0, "
                + "UNIQUE(feed_id) ON CONFLICT REPLACE);";
        Logger.debug(TAG, "create feedinfo table :"+sql);
        db.execSQL(sql);
    }

    private void createPersonalPageFeedFileListTable(SQLiteDatabase db) {

        // Has no unique key, so one file can be stored twice for a feed. Rows leave with their
        // feed through dynamic_feed_filelist_delete, matched on feed_id.
        String sql = "CREATE TABLE personal_page_feed_file_list"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "file_category INTEGER NOT NULL,"
                + "feed_id TEXT NOT NULL,"
                + "filename TEXT,"
                + "is_dir INTEGER NOT NULL,"
                + "dlink TEXT,"
                + "fsid TEXT NOT NULL,"
                + "path TEXT NOT NULL,"
                + "doc_preview TEXT,"
                + "size INTEGER DEFAULT 0,"
                + "thumburl TEXT);";
        Logger.debug(TAG, "cteatePersonalPageFeedFileListTable:" + sql);
        db.execSQL(sql);
    }

    private void createPersonalPageAlbumOperationTable(SQLiteDatabase db) {

        // The feed key column here is feedid, without the underscore used elsewhere, and the
        // delete trigger matches that exact name. Both counters default to 0.
        String sql = "CREATE TABLE personal_page_album_operation"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "feedid TEXT NOT NULL,"
                + "operate_time INTEGER DEFAULT 0,"
                + "update_count INTEGER DEFAULT 0);";
        Logger.debug(TAG, "createPersonalPageAlbumOperationTable=" + sql);
        db.execSQL(sql);
    }

    private void createPersonalPageFollowInfoTable(SQLiteDatabase db) {

        // One row per uk; a later insert for the same uk replaces the stored one.
        String sql = "CREATE TABLE personal_page_follow_info"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "avatar_url TEXT,"
                + "fans_count INTEGER DEFAULT 0, "
                + "follow_count INTEGER DEFAULT 0, "
                + "follow_time INTEGER DEFAULT 0,"
                + "intro TEXT,"
                + "pubshare_count INTEGER DEFAULT 0,"
                + "relation INTEGER DEFAULT 0,"
                + "user_type INTEGER DEFAULT 0,"
                + "is_vip INTEGER DEFAULT 0,"
                + "uk TEXT NOT NULL,"
                + "username TEXT,"
                + "UNIQUE(uk) ON CONFLICT REPLACE);";
        Logger.debug(TAG, "createPersonalPageFollowInfoTable:" + sql);
        db.execSQL(sql);
    }

    private void createPersonalPageSharelistFeedInfoTable(SQLiteDatabase db) {

        // Same columns and unique rule as personal_page_feed_info, but for share-list feeds,
        // cleaned up by feed_sharelist_filelist_delete.
        String sql = "CREATE TABLE personal_page_sharelist_feed_info"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "album_content TEXT,"
                + "album_id TEXT,"
                + "feed_category INTEGER NOT NULL,"
                + "client_type INTEGER DEFAULT 0, "
                + "cover_thumb TEXT,"
                + "dcnt INTEGER DEFAULT 0, "
                + "feed_id TEXT NOT NULL,"
                + "feed_time INTEGER,"
                + "file_count INTEGER DEFAULT 0, "
                + "is_public INTEGER DEFAULT 1, "
                + "is_third INTEGER DEFAULT 0, "
                + "shareid TEXT,"
                + "tcnt INTEGER DEFAULT 0,"
                + "type INTEGER NOT NULL,"
                + "description TEXT,"
                + "uk TEXT NOT NULL,"
                + "title TEXT,"
                + "vcnt INTEGER DEFAULT 0, "
                + "UNIQUE(feed_id) ON CONFLICT REPLACE);";
        Logger.debug(TAG, "create userfeedinfo table :" + sql);
        db.execSQL(sql);
    }

    private void createPersonalPageSharelistOperationTable(SQLiteDatabase db) {

        // Same layout as personal_page_album_operation, keyed by feedid for the share-list delete
        // trigger.
        String sql = "CREATE TABLE personal_page_sharelist_operation"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "feedid TEXT NOT NULL,"
                + "operate_time INTEGER DEFAULT 0,"
                + "update_count INTEGER DEFAULT 0);";
        Logger.debug(TAG, "createPersonalPageAlbumOperationTable=" + sql);
        db.execSQL(sql);
    }

    private void createPersonalPageSharelistFeedFilelistTable(SQLiteDatabase db) {

        // Same layout as personal_page_feed_file_list, with no unique key.
        String sql = "CREATE TABLE personal_page_sharelist_feed_filelist"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "file_category INTEGER NOT NULL,"
                + "feed_id TEXT NOT NULL,"
                + "filename TEXT,"
                + "is_dir INTEGER NOT NULL,"
                + "dlink TEXT,"
                + "fsid TEXT NOT NULL,"
                + "path TEXT NOT NULL,"
                + "doc_preview TEXT,"
                + "size INTEGER DEFAULT 0,"
                + "thumburl TEXT);";
        Logger.debug(TAG, "createPersonalPageShareListFileListTable:" + sql);
        db.execSQL(sql);
    }

    private void createPersonalPageUserFollowTable(SQLiteDatabase db) {

        // Besides the usual user columns it requires the owner column named by
        // DatabaseColumns.followOwnerUkColumn. Uniqueness still rests on uk alone, so a second row
        // with the same uk replaces the first whatever its owner value.
        String sql = "CREATE TABLE personal_page_user_follow_info"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "avatar_url TEXT,"
                + "fans_count INTEGER DEFAULT 0, "
                + "follow_count INTEGER DEFAULT 0, "
                + "follow_time INTEGER DEFAULT 0,"
                + "intro TEXT,"
                + "pubshare_count INTEGER DEFAULT 0,"
                + "relation INTEGER DEFAULT 0,"
                + "user_type INTEGER DEFAULT 0,"
                + DatabaseColumns.followOwnerUkColumn + " TEXT NOT NULL,"
                + "is_vip INTEGER DEFAULT 0,"
                + "uk TEXT NOT NULL,"
                + "username TEXT,"
                + "UNIQUE(uk) ON CONFLICT REPLACE);";
        Logger.debug(TAG, "createPersonalPageUserFollow:" + sql);
        db.execSQL(sql);

    }

    private void createPersonalPageUserFansTable(SQLiteDatabase db) {

        // Requires fans_owner_uk and defaults relation to 1, where the follow tables default it to
        // 0. Uniqueness is again on uk only.
        String sql = "CREATE TABLE personal_page_user_fans_info"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "avatar_url TEXT,"
                + "fans_count INTEGER DEFAULT 0, "
                + "follow_count INTEGER DEFAULT 0, "
                + "fans_owner_uk TEXT NOT NULL,"
                + "follow_time INTEGER DEFAULT 0,"
                + "intro TEXT,"
                + "pubshare_count INTEGER DEFAULT 0,"
                + "relation INTEGER DEFAULT 1,"
                + "user_type INTEGER DEFAULT 0,"
                + "is_vip INTEGER DEFAULT 0,"
                + "uk TEXT NOT NULL,"
                + "username TEXT,"
                + "UNIQUE(uk) ON CONFLICT REPLACE);";
        Logger.debug(TAG, "createPersonalPageUserFans:" + sql);
        db.execSQL(sql);
    }

    private void createPersonalPageUserInfoTable(SQLiteDatabase db) {

        // relation defaults to -1 here, as in personal_page_hot_user, unlike the follow and fans
        // tables.
        String sql = "CREATE TABLE personal_page_user_info"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "avatar_url TEXT,"
                + "fans_count INTEGER DEFAULT 0, "
                + "follow_count INTEGER DEFAULT 0, "
                + "intro TEXT,"
                + "pubshare_count INTEGER DEFAULT 0,"
                + "relation INTEGER DEFAULT -1,"
                + "user_type INTEGER DEFAULT 0,"
                + "is_vip INTEGER DEFAULT 0,"
                + "uk TEXT NOT NULL,"
                + "username TEXT,"
                + "UNIQUE(uk) ON CONFLICT REPLACE);";
        Logger.debug(TAG, "createPersonalPageUserInfo:" + sql);
        db.execSQL(sql);
    }

    private void createPersonalPageHotUserTable(SQLiteDatabase db) {

        // Has no unique constraint, so repeated inserts for the same uk all stay. user_category
        // defaults to 0.
        String sql = "CREATE TABLE personal_page_hot_user"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "avatar_url TEXT,"
                + "fans_count INTEGER DEFAULT 0, "
                + "follow_count INTEGER DEFAULT 0, "
                + "intro TEXT,"
                + "pubshare_count INTEGER DEFAULT 0,"
                + "relation INTEGER DEFAULT -1,"
                + "user_type INTEGER DEFAULT 0,"
                + "is_vip INTEGER DEFAULT 0,"
                + "user_category INTEGER DEFAULT 0,"
                + "uk TEXT NOT NULL,"
                + "username TEXT);";
        Logger.debug(TAG, "createPersonalPageHotUserTable:" + sql);
        db.execSQL(sql);
    }

    private void createPersonalPageHotUserCategoryTable(SQLiteDatabase db) {

        // One row per category number; a repeated category replaces its name.
        String sql = "CREATE TABLE personal_page_hot_user_category"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category INTEGER NOT NULL DEFAULT 0,"
                + "name TEXT, "
                + "UNIQUE(category) ON CONFLICT REPLACE)";
        Logger.debug(TAG, "createPersonalPageHotUserCategory:" + sql);
        db.execSQL(sql);
    }

    private void createPersonaPageNotifyInfoTable(SQLiteDatabase db) {

        // A repeated notice_id is ignored, so re-storing a notice keeps the existing row,
        // including its status. Rows with a null notice_id never conflict, because SQLite treats
        // NULLs in a UNIQUE column as distinct.
        String sql = "CREATE TABLE personal_page_notify_info"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "attach1 TEXT,"
                + "date INTEGER,"
                + "from_name TEXT,"
                + "notice_id TEXT,"
                + "status INTEGER,"
                + "type INTEGER,"
                + "UNIQUE(notice_id) " + "ON CONFLICT IGNORE);";
        Logger.debug(TAG, "createPersonaPageNotifyInfoTable:" + sql);
        db.execSQL(sql);
    }

    /**
     * Called by SQLiteOpenHelper for a file with no schema, and also from upgradeToVerTwo and the
     * default case of upgradeToVersion.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // For a brand-new file the reported version is 0.
        Logger.debug(TAG, "onCreate database from version " + db.getVersion());

        // Tables come first because SQLite refuses to create an index or trigger on a table that
        // does not exist yet; among the tables themselves order does not matter.
        createCacheFileListTable(db, "cachefilelist");
        createRefreshDirectoryFilesTable(db);
        createUserconfTable(db);
        createBackupMd5listTable(db);
        createSmsOperationListTable(db);
        createStrengthenAppListTable(db);
        createPersonalPageFeedInfoTable(db);
        createPersonalPageFeedFileListTable(db);
        createPersonalPageFollowInfoTable(db);
        createPersonalPageAlbumOperationTable(db);
        createPersonalPageSharelistOperationTable(db);
        createPersonaPageNotifyInfoTable(db);
        createPersonalPageSharelistFeedInfoTable(db);
        createPersonalPageSharelistFeedFilelistTable(db);
        createPersonalPageUserFansTable(db);
        createPersonalPageUserFollowTable(db);
        createPersonalPageUserInfoTable(db);
        createPersonalPageHotUserTable(db);
        createPersonalPageHotUserCategoryTable(db);
        // Indexes are added after every table, since the last three touch userconf, backup_md5list
        // and sms_operation_list.
        createIndexes(db);
        // Triggers come last; each names tables created above.
        createDirectoriesDeleteTrigger(db);
        createSmsOperationListTrigger(db);
        createDirectoriesMoveTrigger(db);
        createDynamicFeedFilelistTrigger(db);
        createFeedSharelistFilelistTrigger(db);

    }

    /**
     * SQLiteOpenHelper calls this when the stored version differs from the one passed to the
     * constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(TAG, "onUpgrade:" + oldVersion + "," + newVersion);
        // Upgrade steps run only when moving forward; with old 8 and new 11, steps 9, 10 and 11
        // run in that order.
        if (oldVersion < newVersion) {
            upgradeVersions(db, oldVersion, newVersion);
        }
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so this empty override lets a file from a
     * newer schema open with its tables left as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // downgrades are ignored
    }

    private void upgradeVersions(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Starts above oldVersion so the step of the version already present is not repeated, and
        // includes newVersion itself.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            // Each step catches its own exceptions, so a failing step does not stop the later
            // ones.
            upgradeToVersion(db, version);
        }
    }

    /**
     * Maps one target version to its step. Each case applies only the change that version
     * introduced, relying on earlier steps having already run.
     */
    private void upgradeToVersion(SQLiteDatabase db, int newVersion) {
        switch (newVersion) {
            case 2:
                upgradeToVerTwo(db);
                break;

            case 3:
                upgradeToVerThree(db);
                break;

            case 4:
                upgradeToVerFour(db);
                break;

            case 5:
                upgradeToVerFive(db);
                break;

            case 6:
                upgradeToVerSix(db);
                break;

            case 7:
                upgradeToVerSeven(db);
                break;

            case 8:
                upgradeToVerEight(db);
                break;

            case 9:
                upgradeToVerNine(db);
                break;

            case 10:
                upgradeToVerTen(db);
                break;
            case 11:
                upgradeToVerEleven(db);
                break;

            default:
                // A target version with no case of its own rebuilds the schema through onCreate.
                onCreate(db);
                break;
        }
    }

    /**
     * Drops cachefilelist and recreates the full current schema through onCreate.
     * FileDiffOperator.initDiffConfig runs before any table change. Exceptions are logged and the
     * loop continues.
     */
    private void upgradeToVerTwo(SQLiteDatabase db) {
        Logger.debug(TAG, "upgradeToVerTwo");
        try {
            FileDiffOperator.initDiffConfig();
            db.execSQL("DROP TABLE IF EXISTS cachefilelist");
            onCreate(db);
        } catch (Exception e) {
            Logger.error(TAG, "onUpgrade.newVersion.2:" + e.toString(), e);
        }
    }

    private void upgradeToVerThree(SQLiteDatabase db) {
        Logger.debug(TAG, "upgradeToVerThree");
        try {
            // Sets the is_db_upgrade flag and resets ConfigFacade before the columns are added.
            ConfigFacade.setBoolean("is_db_upgrade", true);
            ConfigFacade.reset();
            // Adds two nullable columns; existing rows read null in local_path and file_true_md5.
            db.execSQL("ALTER TABLE cachefilelist ADD COLUMN local_path TEXT");
            db.execSQL("ALTER TABLE cachefilelist ADD COLUMN file_true_md5 TEXT");
        } catch (Exception e) {
            Logger.error(TAG, "onUpgrade.newVersion.3:" + e.toString(), e);
        }
    }

    /**
     * Copies rows into a fresh table with the current cachefilelist layout, then swaps it in.
     * Columns left out of the copy, state and local_last_modify_time, take their defaults (0 and
     * null), and every copied row gets a new _id.
     */
    private void upgradeToVerFour(SQLiteDatabase db) {
        Logger.debug(TAG, "upgradeToVerFour");
        try {
            final String TABLE_FILELIST_TEMP = "cachefilelisttemp";
            createCacheFileListTable(db, TABLE_FILELIST_TEMP);
            // copy data from the table before upgrade.
            db.execSQL("INSERT INTO " + TABLE_FILELIST_TEMP + "(fid,"
                    + "server_path,file_name,"
                    + "isdir,"
                    + "file_category,file_property,"
                    + "parent_path,blocklist,"
                    + "file_md5,s3_handle,file_size"
                    + ",server_ctime,server_mtime,"
                    + "client_ctime,client_mtime,"
                    + "local_path,file_true_md5)" + " SELECT "
                    + "fid,server_path,file_name"
                    + ",isdir,"
                    + "file_category,file_property,"
                    + "parent_path,blocklist,"
                    + "file_md5,s3_handle,file_size"
                    + ",server_ctime,server_mtime,"
                    + "client_ctime,client_mtime,"
                    + "local_path,file_true_md5 FROM "
                    + "cachefilelist");

            // update to the new structure of the table.
            db.execSQL("DROP TABLE cachefilelist");
            // Dropping the old table in SQLite also removed its indexes and triggers, so the
            // renamed copy has none until the next two calls recreate them.
            db.execSQL("ALTER TABLE " + TABLE_FILELIST_TEMP + " RENAME TO "
                    + "cachefilelist");
            // recreate the indexes and the delete trigger.
            createIndexes(db);
            createDirectoriesDeleteTrigger(db);
        } catch (Exception e) {
            Logger.error(TAG, "onUpgrade.newVersion.4:" + e.getMessage(), e);
        }
    }

    /**
     * DROP TRIGGER IF EXISTS lets this reinstall directories_delete from
     * createDirectoriesDeleteTrigger whether or not the trigger was present.
     */
    private void upgradeToVerFive(SQLiteDatabase db) {
        Logger.debug(TAG, "upgradeToVerFive");
        try {
            db.execSQL("DROP TRIGGER IF EXISTS directories_delete");
            createDirectoriesDeleteTrigger(db);
        } catch (Exception e) {
            Logger.error(TAG, "onUpgrade.newVersion.5:" + e.getMessage(), e);
        }
    }

    /**
     * Reinstalls the delete trigger again and adds refresh_directory_files.
     */
    private void upgradeToVerSix(SQLiteDatabase db) {
        Logger.debug(TAG, "upgradeToVerSix");
        try {
            db.execSQL("DROP TRIGGER IF EXISTS directories_delete");
            createDirectoriesDeleteTrigger(db);
            createRefreshDirectoryFilesTable(db);
        } catch (Exception e) {
            Logger.error(TAG, "onUpgrade.newVersion.6:" + e.getMessage(), e);
        }

    }

    /**
     * Adds userconf and backup_md5list, then their lookup indexes, which need the tables to exist
     * first.
     */
    private void upgradeToVerSeven(SQLiteDatabase db) {
        Logger.debug(TAG, "upgradeToVerSeven");
        try {
            createUserconfTable(db);
            createBackupMd5listTable(db);
            db.execSQL("CREATE INDEX IF NOT EXISTS userconf_function ON"
                    + " userconf(function)");
            db.execSQL("CREATE INDEX IF NOT EXISTS backup_md5list_md5 ON"
                    + " backup_md5list(md5)");
        } catch (Exception e) {
            Logger.error(TAG, "onUpgrade.newVersion.7:" + e.getMessage(), e);
        }
    }

    /**
     * Creates the table before its date index and its trimming trigger, both of which reference
     * it.
     */
    private void upgradeToVerEight(SQLiteDatabase db) {
        Logger.debug(TAG, "updateToVerEight");
        try {
            createSmsOperationListTable(db);
            db.execSQL("CREATE INDEX IF NOT EXISTS sms_operation_list_date ON"
                    + " sms_operation_list(date)");
            createSmsOperationListTrigger(db);
        } catch (Exception e) {
            Logger.error(TAG, "onUpgrade.newVersion.8:" + e.getMessage(), e);
        }
    }

    /**
     * Reinstalls directories_delete and adds directories_move, so both directory triggers exist
     * from version 9 on.
     */
    private void upgradeToVerNine(SQLiteDatabase db) {
        Logger.debug(TAG, "upgradeToVerNine");
        try {
            db.execSQL("DROP TRIGGER IF EXISTS directories_delete");
            createDirectoriesDeleteTrigger(db);
            createDirectoriesMoveTrigger(db);

        } catch (Exception e) {
            Logger.error(TAG, "onUpgrade.newVersion.9:" + e.getMessage(), e);
        }

    }

    /**
     * Adds strengthen_app_list, the only change for version 10.
     */
    private void upgradeToVerTen(SQLiteDatabase db) {
        Logger.debug(TAG, "upgradeToVerTen");
        try {
            createStrengthenAppListTable(db);
        } catch (Exception e) {
            Logger.error(TAG, "onUpgrade.newVersion.10:" + e.getMessage(), e);
        }

    }

    /**
     * Creates every personal-page table before the two triggers that name them. Any exception is
     * caught without being logged.
     */
    private void upgradeToVerEleven(SQLiteDatabase db) {
        Logger.debug(TAG, "upgradeToVerTen");
        try {
            createPersonalPageFeedInfoTable(db);
            createPersonalPageFeedFileListTable(db);
            createPersonalPageAlbumOperationTable(db);
            createPersonalPageSharelistOperationTable(db);
            createPersonalPageFollowInfoTable(db);
            createPersonaPageNotifyInfoTable(db);
            createPersonalPageSharelistFeedInfoTable(db);
            createPersonalPageSharelistFeedFilelistTable(db);
            createPersonalPageUserFansTable(db);
            createPersonalPageUserFollowTable(db);
            createPersonalPageUserInfoTable(db);
            createPersonalPageHotUserTable(db);
            createPersonalPageHotUserCategoryTable(db);
            createDynamicFeedFilelistTrigger(db);
            createFeedSharelistFilelistTrigger(db);
        } catch (Exception e) {
        }

    }

}
