/*
 * Serves a per-account SQLite cache and several in-memory lists to other components through the
 * ContentProvider interface. Every call first turns its Uri into an integer code with URI_MATCHER.
 * It then works either on in-memory state (search results, unzip listings, directory refresh
 * flags) or on the database that getOpenHelper builds lazily for the current account and
 * closeOpenHelper releases. Most calls compare a bduss carried in the Uri with the current
 * account's and skip the work on a mismatch. Writes that change rows usually call notifyChange so
 * that cursors registered through setNotificationUri reload, and applyBatch runs many operations
 * inside one transaction.
 */
package com.baidu.netdisk.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 内容提供者，提供文件访问功能
 * <ul>
 * <li>用于保存文件列表本地缓存</li>
 * </ul>
 */
public class FileSystemProvider extends ContentProvider {

    /**
     * Read once when the class is initialised, because the field is static and final, so a later
     * change in the logger's debug setting does not switch the extra logging in this class on or
     * off.
     */
    private static final boolean DEBUG = Logger.isDebug();

    /**
     * Built once during static initialisation. Every public method turns its Uri into one of the
     * integer codes registered there, and the switch statements below test those same literal
     * codes.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Serves only as the monitor that guards the lazy creation of openHelper in getOpenHelper; its
     * value is never read.
     */
    private static final Integer openHelperLock = 0;

    /** 文件列表本地缓存的数据库 */
    private FileSystemDatabase openHelper;

    /** insert的搜索结果存储 */
    private final ArrayList<ContentValues> searchCache = new ArrayList<ContentValues>(0);

    /** 刷新文件的状态<bduss，刷新的目录路径列表> */
    private final HashMap<String, HashSet<String>> refreshingStates = new HashMap<String, HashSet<String>>();

    /** 解压文件缓存<文件路径，文件列表> */
    private final HashMap<String, ArrayList<ContentValues>> unzipFilesCache
            = new HashMap<String, ArrayList<ContentValues>>();

    /**
     * 构造UriMatcher
     *
     * @return 返回UriMatcher
     */
    private static UriMatcher buildUriMatcher() {
        // The root returns NO_MATCH (-1) for any Uri not registered below. For such a code,
        // getType, delete and update throw UnsupportedOperationException, query can throw from
        // buildQuery, and insert's default branch writes the values into cachefilelist.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // All patterns share this authority. In a pattern, '#' matches one all-digit path segment
        // and '*' matches any one segment.
        String ctoken = FileSystemContract.authority;
        matcher.addURI(ctoken, "databases", 100);

        // When several patterns share a prefix, UriMatcher tests the children of each segment in
        // the order they were added and keeps the first one that fits, with no backtracking.
        // Reordering these calls can therefore change which code a Uri receives.
        matcher.addURI(ctoken, "files", 200);
        matcher.addURI(ctoken, "files/serverpath/*", 201);
        matcher.addURI(ctoken, "files/category/#/files", 202);
        matcher.addURI(ctoken, "files/directory/*/files", 203);
        matcher.addURI(ctoken, "files/directory/*/", 204);

        // 搜索
        matcher.addURI(ctoken, "search", 300);

        // 刷新文件列表
        matcher.addURI(ctoken, "refresh_files", 400);
        // Both refresh patterns share the '*' node after 'directory'.
        // 'refresh_files/directory/a/state' continues to the state child and yields 402, while
        // 'refresh_files/directory/a' stops at the '*' node and yields 401.
        matcher.addURI(ctoken, "refresh_files/directory/*/state", 402);
        matcher.addURI(ctoken, "refresh_files/directory/*", 401);

        //进程号
        matcher.addURI(ctoken, "pid", 500);

        // Codes 600, 700 and 900 map to the tables userconf, backup_md5list and sms_operation_list
        // in query and insert. Code 800 has its own case only in delete, where it empties
        // backup_md5list.
        matcher.addURI(ctoken, "userconf", 600);

        //相册备份
        matcher.addURI(ctoken, "backup_md5list", 700);
        matcher.addURI(ctoken, "backup_md5list_clear", 800);

        // sms backup operation
        matcher.addURI(ctoken, "sms_operation_list", 900);

        // 工具箱
        matcher.addURI(ctoken, "toolbox/strengthen_app/#", 1001);
        // Under strengthen_app the '#' child is added before the '*' child. An all-digit segment
        // therefore yields 1001, which is read as an app id, and any other text yields 1002, which
        // is read as a package name. For example 'toolbox/strengthen_app/42' gives 1001 and
        // 'toolbox/strengthen_app/com.x' gives 1002.
        matcher.addURI(ctoken, "toolbox/strengthen_app/*", 1002);
        matcher.addURI(ctoken, "toolbox/strengthen_app", 1000);
        // 个人主页
        // 动态
        matcher.addURI(ctoken, "personal_page/feed/dynamic", 1101);
        matcher.addURI(ctoken, "personal_page/feed/dynamic/feedinfo", 1105);
        matcher.addURI(ctoken, "personal_page/feed/dynamic/album_operation", 1106);
        matcher.addURI(ctoken, "personal_page/feed/dynamic/filelist", 1103);
        matcher.addURI(ctoken, "personal_page/feed/dynamic/my_follower", 1104);
        matcher.addURI(ctoken, "personal_page/feed/feedid/*/dynamic", 1102);
        // The exact 'dynamic' child under filelist is registered before the '*' child that 1202
        // adds, so a second segment of 'dynamic' always takes the exact branch. For example
        // 'personal_page/filelist/dynamic/7/filelist' gives 1203.
        matcher.addURI(ctoken, "personal_page/filelist/dynamic", 1201);
        matcher.addURI(ctoken, "personal_page/filelist/sharelist/*/filelist", 1208);
        matcher.addURI(ctoken, "personal_page/filelist/sharelist/*/feed", 1209);
        matcher.addURI(ctoken, "personal_page/filelist/sharelist/*/userinfo", 1210);
        matcher.addURI(ctoken, "personal_page/filelist/*/dynamic", 1202);
        matcher.addURI(ctoken, "personal_page/filelist/*/#/dynamic", 1211);
        matcher.addURI(ctoken, "personal_page/filelist/dynamic/*/filelist", 1203);
        matcher.addURI(ctoken, "personal_page/filelist/dynamic/*/feed", 1204);
        matcher.addURI(ctoken, "personal_page/filellist/dynamic/*/my_follower", 1205);
        matcher.addURI(ctoken, "personal_page/filelist/sharellist", 1206);
        matcher.addURI(ctoken, "personal_page/filelist/*/sharelist", 1207);
        matcher.addURI(ctoken, "personal_page/filelist/*/#/sharelist", 1212);
        // This pattern ends one segment before the '/dynamic' of 1211 and the '/sharelist' of
        // 1212, and all three share the same '#' node. So 'personal_page/filelist/55/3' yields
        // 1213, while 'personal_page/filelist/55/3/dynamic' yields 1211.
        matcher.addURI(ctoken, "personal_page/filelist/*/#", 1213);
        matcher.addURI(ctoken, "personal_page/my_follower", 1301);
        matcher.addURI(ctoken, "personal_page/my_follower/*", 1302);
        matcher.addURI(ctoken, "personal_page/user_fans", 1601);
        matcher.addURI(ctoken, "personal_page/user_fans/*", 1602);
        //分享列表
        matcher.addURI(ctoken, "personal_page/feed/sharelist", 1401);
        matcher.addURI(ctoken, "personal_page/feed/sharelist/*/feedinfo", 1406);
        matcher.addURI(ctoken, "personal_page/feed/sharelist/*/filelist", 1404);
        matcher.addURI(ctoken, "personal_page/feed/sharelist/*/userinfo", 1405);
        matcher.addURI(ctoken, "personal_page/feed/feedid/*/sharelist", 1403);
        matcher.addURI(ctoken, "personal_page/feed/sharelist/*", 1402);
        matcher.addURI(ctoken, "personal_page/feed/sharelist/album_operation", 1407);
        matcher.addURI(ctoken, "personal_page/feed/sharelist/*/album_operation", 1408);
        matcher.addURI(ctoken, "personal_page/user_follower", 1501);
        matcher.addURI(ctoken, "personal_page/user_follower/*", 1502);
        // userinfo for personal page
        matcher.addURI(ctoken, "personal_page/userinfo", 1701);
        matcher.addURI(ctoken, "personal_page/userinfo/*", 1702);
        // The numeric segment of 'hot_user/category/#' is what HotUserUri.getCategory returns in
        // buildQuery and buildQueryForUri to filter on user_category. 'hot_user/hot_user_category'
        // is an exact path for the category table itself.
        matcher.addURI(ctoken, "personal_page/hot_user", 1801);
        matcher.addURI(ctoken, "personal_page/hot_user/category/#", 1802);
        matcher.addURI(ctoken, "personal_page/hot_user/hot_user_category", 1901);

        // Unzip listings never reach the database: 3001 keys unzipFilesCache by the path that
        // ChildFileUri.getPath returns. Code 3000 has no case of its own in any method here.
        matcher.addURI(ctoken, "unzip_files", 3000);
        matcher.addURI(ctoken, "unzip_files/*", 3001);
        return matcher;
    }


    @Override
    public boolean onCreate() {
        // No database is opened at creation. getOpenHelper builds one on first use, once an
        // account uid and bduss are available.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Only the codes listed here have a MIME type. Any other registered code, such as 1102 or
        // 3001, reaches default and throws, and so does NO_MATCH.
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case 100:
                return "vnd.android.cursor.dir/vnd.netdisk.database";
            case 200:
            case 202:
            case 203:
            case 204:
            case 400:
                return "vnd.android.cursor.dir/vnd.netdisk.file";
            case 201:
            case 401:
            case 402:
                return "vnd.android.cursor.item/vnd.netdisk.file";
            case 300:
                return "vnd.android.cursor.dir/vnd.netdisk.search";
            case 500:
                return "vnd.android.cursor.item/vnd.netdisk.pid";
            case 600:
                return "vnd.android.cursor.dir/vnd.netdisk.userconf";
            case 700:
                return "vnd.android.cursor.dir/vnd.netdisk.backup_md5list";
            case 900:
                return "vnd.android.cursor.dir/vnd.netdisk.sms_operation_list";
            case 1000:
                return "vnd.android.cursor.dir/vnd.netdisk.strengthen_app";
            case 1001:
            case 1002:
                return "vnd.android.cursor.item/vnd.netdisk.strengthen_app";
            case 1101:
                return "vnd.android.cursor.item/vnd.netdisk.feed";
            case 1301:
                return "vnd.android.cursor.dir/vnd.netdisk.my_follow";
            case 2001:
                return "vnd.android.cursor.dir/vnd.netdisk.personal_page_notify_info";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Serves reads in three ways. In-memory codes build a MatrixCursor, some personal page codes
     * run a fixed raw SQL join, and the rest run a QueryBuilder query. Most returned cursors,
     * though not those for 500 or 402, are registered for change notification on the requested
     * Uri.
     */
    @Override
    public Cursor query(Uri uri, String[] proj, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (DEBUG) {
            Logger.debug("FileSystemProvider", "query(uri=" + uri + ", proj="
                    + Arrays.toString(proj) + (selection == null ? "" : (", selection=" + selection + ")")));
        }

        // Stays null on every early break in the database branches. Callers therefore receive
        // null, not an empty cursor, when the Uri's bduss belongs to another account or when no
        // database helper exists.
        Cursor retCursor = null;
        final int match = URI_MATCHER.match(uri);

        // May be null or empty. The database branches below treat an empty bduss like the current
        // account and reject only a non-empty one that differs from the value returned by
        // AccountUtils.
        String bduss = FileSystemContract.getBduss(uri);
        MatrixCursor cursor;
        switch (match) {
            /* 进程号 */
            case 500: {
                // Answers with a one-row, one-column cursor holding the id of the process that
                // hosts this provider, without touching the database.
                int pid = android.os.Process.myPid();
                cursor = new MatrixCursor(new String[]{"pid"});
                retCursor = cursor;
                cursor.newRow().add(pid);
                break;
            }

            case 300: {
                // The caller's projection becomes the cursor's columns, and fillCursor fills them
                // by name, so proj must be non-null for this code.
                cursor = new MatrixCursor(proj);
                retCursor = cursor;
                synchronized (this.searchCache) {
                    // The sort happens in place on the shared list while its lock is held, so the
                    // order set by ValuesComparator stays in the list for later queries.
                    Collections.sort(searchCache, new ValuesComparator(this));
                    fillCursor(proj, cursor, searchCache);
                }
                // Registering the search Uri lets the notifyChange that applyBatch sends for code
                // 300 reach this cursor.
                retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }

            case 402: {
                cursor = new MatrixCursor(new String[]{
                                "state_is_refreshing",
                        }
                );
                retCursor = cursor;
                // Without a bduss the cursor keeps its single column but gets no row.
                if (TextUtils.isEmpty(bduss)) {
                    break;
                }
                MatrixCursor.RowBuilder row = cursor.newRow();
                // The flag is kept per account and per path. It reads 1 only when update(402) has
                // added this exact path string to the bduss's set and has not yet removed it; for
                // example, after '/a' is marked as refreshing, a query for '/a/b' still reads 0.
                String refreshingPath = RefreshUriParser.getPath(uri);
                synchronized (refreshingStates) {
                    if (!refreshingStates.containsKey(bduss)) {
                        row.add(0);
                    } else if (refreshingStates.get(bduss).contains(refreshingPath)) {
                        row.add(1);
                    } else {
                        row.add(0);
                    }
                }
                break;
            }

            case 600: {
                // A non-empty bduss that belongs to another account ends the query with null.
                // Otherwise selection, selectionArgs and sortOrder go unchanged to
                // SQLiteDatabase.query, and the null column list selects every column of userconf;
                // codes 700 and 900 below follow the same steps for their tables.
                if (!TextUtils.isEmpty(bduss)
                        && !bduss.equals(AccountUtils.getInstance().getBduss())) {
                    break;
                }
                FileSystemDatabase db = getOpenHelper();
                if (db != null) {
                    retCursor = db.getReadableDatabase().query("userconf", null, selection, selectionArgs,
                            null, null, sortOrder);
                    if (retCursor != null) {
                        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;
            }

            case 700: {
                if (!TextUtils.isEmpty(bduss)
                        && !bduss.equals(AccountUtils.getInstance().getBduss())) {
                    break;
                }
                FileSystemDatabase db = getOpenHelper();
                if (db != null) {
                    retCursor = db.getReadableDatabase().query("backup_md5list", null, selection, selectionArgs,
                            null, null, sortOrder);
                    if (retCursor != null) {
                        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;
            }

            case 900: {
                if (!TextUtils.isEmpty(bduss)
                        && !bduss.equals(AccountUtils.getInstance().getBduss())) {
                    break;
                }
                FileSystemDatabase db = getOpenHelper();
                if (db != null) {
                    retCursor = db.getReadableDatabase().query("sms_operation_list", null, selection,
                            selectionArgs, null, null, sortOrder);
                    if (retCursor != null) {
                        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;
            }

            case 1101: {
                if (!TextUtils.isEmpty(bduss)
                        && !bduss.equals(AccountUtils.getInstance().getBduss())) {
                    break;
                }
                FileSystemDatabase db = getOpenHelper();
                if (db != null) {
                    // The feed join does not use proj, selection or sortOrder. getFeedInfoCursor
                    // always returns its fixed column list, covering all cached feeds.
                    retCursor = getFeedInfoCursor(db.getReadableDatabase());
                    if (retCursor != null) {
                        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;
            }

            case 1102: {
                if (!TextUtils.isEmpty(bduss)
                        && !bduss.equals(AccountUtils.getInstance().getBduss())) {
                    break;
                }
                FileSystemDatabase db = getOpenHelper();
                if (db != null) {
                    SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
                    // The feed id from the Uri becomes the only bound argument in place of the
                    // caller's selectionArgs. proj selects the extra columns that
                    // joinColumnsExcludingId adds after the file list's _id.
                    String feedId = ContentRoot.getFeedIdFromUri(uri);
                    String[] selectionArgs1 = {feedId};
                    retCursor = getFeedFilelistCursor(sqLiteDatabase, proj, selectionArgs1);
                    if (retCursor != null) {
                        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;
            }

            case 3001: {
                cursor = new MatrixCursor(proj);
                retCursor = cursor;
                String filePath = ChildFileUri.getPath(uri);
                synchronized (unzipFilesCache) {
                    // A path never inserted through insert(3001), or already removed by
                    // delete(3001), yields an empty cursor. Because the break leaves the switch
                    // from inside the synchronized block, setNotificationUri is also skipped in
                    // that case.
                    if (!unzipFilesCache.containsKey(filePath)) {
                        break;
                    }
                    ArrayList<ContentValues> files = unzipFilesCache.get(filePath);
                    fillCursor(proj, cursor, files);
                }
                retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }

            case 1402: {
                if (!TextUtils.isEmpty(bduss)
                        && !bduss.equals(AccountUtils.getInstance().getBduss())) {
                    break;
                }
                FileSystemDatabase db = getOpenHelper();
                if (db != null) {
                    SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
                    // The Uri segment read here is used as a uk and filters share-list feeds by
                    // their owner. proj, selection and sortOrder are not used.
                    String uk = ContentRoot.getShareIdFromUri(uri);
                    Logger.debug("FileSystemProvider","getSharelist uk=" + uk);
                    retCursor = getShareListFeedCursor(sqLiteDatabase, uk);
                    if (retCursor != null) {
                        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;
            }

            case 1403: {
                if (!TextUtils.isEmpty(bduss)
                        && !bduss.equals(AccountUtils.getInstance().getBduss())) {
                    break;
                }
                FileSystemDatabase db = getOpenHelper();
                if (db != null) {
                    // Mirrors 1102 on the share-list tables: one bound feed id, with the
                    // projection appended after the share file list's _id.
                    String feedId = ContentRoot.getFeedIdFromUri(uri);
                    String[] selectionArgs1 = {feedId};
                    retCursor = getShareFilelistCursor(db.getReadableDatabase(), proj, selectionArgs1);
                    if (retCursor != null) {
                        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;
            }

            case 1213: {
                if (!TextUtils.isEmpty(bduss)
                        && !bduss.equals(AccountUtils.getInstance().getBduss())) {
                    break;
                }
                FileSystemDatabase db = getOpenHelper();
                if (db != null) {
                    SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
                    // Both the feed id and the category come from the Uri. The category is an int
                    // written into the SQL text, while the feed id is bound once for each half of
                    // the union.
                    String feedid = FeedFileUriParser.getFeedId(uri);
                    int category = FeedFileUriParser.getCategory(uri);
                    Logger.debug("FileSystemProvider","getFilelist item feedid=" + feedid + " category=" + category);
                    retCursor = getFilelistCategoryItemCursor(sqLiteDatabase, feedid, category);
                    if (retCursor != null) {
                        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;
            }

            default:
                if (!TextUtils.isEmpty(bduss)
                        && !bduss.equals(AccountUtils.getInstance().getBduss())) {
                    break;
                }
                FileSystemDatabase db = getOpenHelper();
                if (db != null) {
                    SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
                    // Every other code gets its table and Uri-derived filters from buildQuery, and
                    // then the caller's selection is added. A code with no case in buildQuery
                    // throws UnsupportedOperationException instead of returning null.
                    retCursor = buildQuery(uri, match).where(selection, selectionArgs)
                            .query(sqLiteDatabase, proj, sortOrder);
                    if (retCursor != null) {
                        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                }
                break;
        }

        return retCursor;
    }

    /**
     * Copies in-memory ContentValues rows into cursor in proj order, giving each recognised column
     * a typed value and a default when the key is absent. For example, the values {file_name:
     * 'a.txt', isdir: true} with proj [file_name, isdir, file_size] produce the row ('a.txt', 1,
     * 0L). Only the column names tested below produce a value.
     */
    private void fillCursor(String[] proj, MatrixCursor cursor, ArrayList<ContentValues> files) {
        for (ContentValues value : files) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String typeStr : proj) {
                if ("fid".equals(typeStr)
                        || "s3_handle".equals(typeStr)
                        || "file_md5".equals(typeStr)
                        || "parent_path".equals(typeStr)
                        || "file_name".equals(typeStr)
                        || "server_path".equals(typeStr)
                        || "local_path".equals(typeStr)
                        || "file_true_md5".equals(typeStr)) {
                    // A missing text column becomes the empty string rather than null.
                    if (value.containsKey(typeStr)) {
                        row.add(value.getAsString(typeStr));
                    } else {
                        row.add("");
                    }
                } else if ("file_category".equals(typeStr)
                        || "state".equals(typeStr)
                        || "file_property".equals(typeStr)) {
                    // Integer columns default to 0, and the time and size columns below default to
                    // 0L, so numeric getters on the cursor see numbers rather than nulls.
                    if (value.containsKey(typeStr)) {
                        row.add(value.getAsInteger(typeStr));
                    } else {
                        row.add(0);
                    }
                } else if ("file_size".equals(typeStr)
                        || "server_ctime".equals(typeStr)
                        || "server_mtime".equals(typeStr)
                        || "client_ctime".equals(typeStr)
                        || "client_mtime".equals(typeStr)) {
                    if (value.containsKey(typeStr)) {
                        row.add(value.getAsLong(typeStr));
                    } else {
                        row.add(0L);
                    }
                } else if ("isdir".equals(typeStr)) {
                    if (value.containsKey(typeStr)) {
                        // isdir is held as a Boolean in the values but exposed as 1 or 0. This
                        // matches the isdir=0 and isdir=1 filters that buildQuery applies to the
                        // database table.
                        row.add(value.getAsBoolean(typeStr) ? 1 : 0);
                    } else {
                        row.add(0);
                    }
                }else if("_id".equals(typeStr)) {
                    // _id is computed rather than read: the cast keeps the low 32 bits of the
                    // current time in milliseconds, and Math.abs drops the sign.
                    row.add(Math.abs((int)System.currentTimeMillis()));
                }
            }
        }
    }
    /**
     * Prefixes each column with its table name and joins the results with commas, for use in
     * SELECT lists and ON clauses. ("t", "a", "b") gives "t.a,t.b", a single column gives "t.a",
     * and an empty list gives the empty string. Names are inserted unquoted, exactly as written.
     */
    private String qualifyColumns(String table, String... columns){
        StringBuilder builder = new StringBuilder();
        int size = columns.length;

        for(int i=0;i<size;i++){
            builder.append(table).append(".").append(columns[i]);
            // The comma goes after every item except the last, so no trailing separator reaches
            // the SQL.
            if(i < size-1){
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Turns a caller's projection into a comma-separated list of quoted identifiers and leaves out
     * '_id', because the callers already select the file list's own _id first. For example ["_id",
     * "size", "feed.title"] gives "size","feed"."title". A null array throws NullPointerException
     * at columns.length.
     */
    private String joinColumnsExcludingId(String... columns) {
        StringBuilder builder = new StringBuilder();
        int size = columns.length;

        for (int i = 0; i < size; i++) {
            if("_id".equals(columns[i]))
                continue;
            // The check uses the builder's length rather than the index, so an _id skipped at
            // position 0 does not leave a leading comma.
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(quoteColumn(columns[i]));
        }
        return builder.toString();
    }

    /**
     * Double-quotes each dot-separated part so that SQLite reads it as an identifier, and doubles
     * any quote inside a part. For example table.col becomes "table"."col", and a"b becomes
     * "a""b".
     */
    private String quoteColumn(String column) {
        StringBuilder builder = new StringBuilder();
        // The limit of -1 keeps empty parts, so 'x.' becomes "x"."" instead of losing its trailing
        // part.
        String[] parts = column.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(".");
            }
            builder.append('"').append(parts[i].replace("\"", "\"\"")).append('"');
        }
        return builder.toString();
    }

    /**
     * Lists the files of one share-list feed. The feed row is left-joined to its files, to its
     * owner's user info and, through the subquery, to the single operation row with the latest
     * operate_time for that feed. Because every join is LEFT, a feed without files still returns
     * one row whose file columns are null. selectionArgs must supply exactly one value, the feed
     * id.
     */
    private Cursor getShareFilelistCursor(SQLiteDatabase database, String[] columns,String[] selectionArgs) {
        String rawSql = "SELECT " +
                qualifyColumns("personal_page_sharelist_feed_filelist", "_id") +
                "," +
                joinColumnsExcludingId(columns) +
                " FROM personal_page_sharelist_feed_info" +
                " LEFT JOIN personal_page_sharelist_feed_filelist"
                + " ON "
                + qualifyColumns("personal_page_sharelist_feed_info", "feed_id")
                + "="
                + qualifyColumns("personal_page_sharelist_feed_filelist", "feed_id")
                + " LEFT JOIN personal_page_user_info"
                + " ON "
                + qualifyColumns("personal_page_sharelist_feed_info", "uk")
                + "=" + qualifyColumns("personal_page_user_info", "uk")
                + " LEFT JOIN personal_page_sharelist_operation ON "
                + qualifyColumns("personal_page_sharelist_operation", "_id")
                + "= (SELECT " + qualifyColumns("personal_page_sharelist_operation", "_id")
                + " FROM personal_page_sharelist_operation WHERE "
                + qualifyColumns("personal_page_sharelist_operation", "feedid") + "="
                + qualifyColumns("personal_page_sharelist_feed_info", "feed_id")
                + " ORDER BY "
                + qualifyColumns("personal_page_sharelist_operation", "operate_time") + " DESC LIMIT 1"
                + ")" +
                " WHERE personal_page_sharelist_feed_info.feed_id=? ";
        Logger.debug("FileSystemProvider","getShareFilelist sql=" + rawSql);
        // rawQuery does not run the statement until rows are needed. The getCount call in the next
        // log line makes SQLite run it immediately.
        Cursor cursor = database.rawQuery(rawSql, selectionArgs);
        Logger.debug("FileSystemProvider", "cursor count=" + cursor.getCount());
        return cursor;
    }

    /**
     * Returns every share-list feed owned by uk, with one row per file, or a single row with null
     * file columns for a feed without files. Each row also carries the owner's avatar and name and
     * the newest operation's time and count. The column set is fixed, so no caller projection is
     * consulted. A null uk makes rawQuery throw IllegalArgumentException, because it rejects null
     * bind values.
     */
    private Cursor getShareListFeedCursor(SQLiteDatabase sqLiteDatabase, String uk) {
        String[] feedInfoColumns = {"album_content",
                "_id", "album_id",
                "feed_category", "client_type",
                "cover_thumb", "dcnt",
                "feed_id", "feed_time",
                "file_count", "is_public",
                "is_third", "shareid",
                "tcnt", "type",
                "uk", "vcnt",
                "title", "description"};

        String[] userColumns = {"avatar_url", "username"
        };

        String[] fileColumns = {"file_category",
                "dlink",
                "filename",
                "fsid",
                "is_dir",
                "path",
                "size",
                "thumburl"};

        // operate_time and update_count come from the joined operation row and are null when a
        // feed has no operation rows.
        String[] operationColumns = {"operate_time", "update_count"};

        // The subquery in the last ON clause picks, for each feed, the operation _id with the
        // greatest operate_time (DESC LIMIT 1). At most one operation row therefore joins each
        // feed, so the operation history does not multiply the file rows.
        String raw_sql = "SELECT " +
                qualifyColumns("personal_page_sharelist_feed_info", feedInfoColumns) +
                "," +
                qualifyColumns("personal_page_user_info", userColumns) +
                "," +
                qualifyColumns("personal_page_sharelist_feed_filelist", fileColumns) +
                "," +
                qualifyColumns("personal_page_sharelist_operation", operationColumns) +
                " FROM " +
                "personal_page_sharelist_feed_info" +
                " LEFT JOIN " +
                "personal_page_sharelist_feed_filelist" +
                " ON " +
                qualifyColumns("personal_page_sharelist_feed_info", "feed_id") +
                "=" +
                qualifyColumns("personal_page_sharelist_feed_filelist", "feed_id") +
                " LEFT JOIN " +
                "personal_page_user_info" +
                " ON " +
                qualifyColumns("personal_page_sharelist_feed_info", "uk") +
                "=" +
                qualifyColumns("personal_page_user_info", "uk") +
                " LEFT JOIN " +
                "personal_page_sharelist_operation" +
                " ON " +
                qualifyColumns("personal_page_sharelist_operation", "_id") +
                "= (SELECT " +
                qualifyColumns("personal_page_sharelist_operation", "_id") +
                " FROM personal_page_sharelist_operation WHERE " +
                qualifyColumns("personal_page_sharelist_operation", "feedid") +
                "=" +
                qualifyColumns("personal_page_sharelist_feed_info", "feed_id") +
                " ORDER BY " +
                qualifyColumns("personal_page_sharelist_operation", "operate_time") +
                " DESC " +
                "LIMIT 1) WHERE "
                + qualifyColumns("personal_page_sharelist_feed_info", "uk") +
                "=?";

        Logger.debug("FileSystemProvider","uk=" + uk);
        Logger.debug("FileSystemProvider","getShareListFeedCursor sql=" + raw_sql);
        return sqLiteDatabase.rawQuery(raw_sql, new String[]{uk});
    }

    /**
     * Builds the same shape of result as getShareListFeedCursor, but on the dynamic feed tables
     * (feed info, feed file list, follow info and album operation) and without a WHERE clause.
     * Every cached feed therefore appears, once per file, and no argument is bound.
     */
    private Cursor getFeedInfoCursor(SQLiteDatabase sqLiteDatabase) {
        String[] feedInfoColumns = {"album_content",
                "_id", "album_id",
                "feed_category", "client_type",
                "cover_thumb", "dcnt",
                "feed_id", "feed_time",
                "file_count", "is_public",
                "is_third", "shareid",
                "tcnt", "type",
                "uk", "vcnt",
                "title", "description" };

        String[] userColumns = { "avatar_url", "username" };

        String[] fileColumns = { "file_category",
                "dlink", "filename",
                "fsid", "is_dir",
                "path",
                "size", "thumburl"};

        String[] operationColumns = {"operate_time", "update_count"
        };

        // Here the user columns come from personal_page_follow_info, not personal_page_user_info.
        // A feed's avatar and name are filled only when its uk is present in the follow table.
        String rawSql = "SELECT " + qualifyColumns("personal_page_feed_info", feedInfoColumns)
                + ","
                + qualifyColumns("personal_page_follow_info", userColumns) + ","
                + qualifyColumns("personal_page_feed_file_list",
                fileColumns)
                + ","
                + qualifyColumns("personal_page_album_operation", operationColumns)
                + " FROM "
                + "personal_page_feed_info"
                + " LEFT JOIN "
                + "personal_page_feed_file_list"
                + " ON "
                + qualifyColumns("personal_page_feed_info",
                "feed_id")
                + "="
                + qualifyColumns("personal_page_feed_file_list",
                "feed_id")
                + " LEFT JOIN "
                + "personal_page_follow_info"
                + " ON "
                + qualifyColumns("personal_page_feed_info", "uk")
                + "=" + qualifyColumns("personal_page_follow_info", "uk")
                + " LEFT JOIN personal_page_album_operation ON "
                + qualifyColumns("personal_page_album_operation", "_id")
                + "= (SELECT " + qualifyColumns("personal_page_album_operation", "_id")
                + " FROM personal_page_album_operation WHERE "
                + qualifyColumns("personal_page_album_operation", "feedid") + "="
                + qualifyColumns("personal_page_feed_info", "feed_id")
                + " ORDER BY "
                + qualifyColumns("personal_page_album_operation", "operate_time") + " DESC LIMIT 1"
                + ")";

        Logger.debug("FileSystemProvider", "getFeedInfoCursor sql=" + rawSql);
        return sqLiteDatabase.rawQuery(rawSql, null);
    }

    /**
     * Counterpart of getShareFilelistCursor for the dynamic feed tables. It selects the feed file
     * list's _id followed by the quoted caller columns for the single feed id in selectionArgs[0].
     * The joins to follow info and to the latest album operation let the projection name columns
     * from those tables too.
     */
    private Cursor getFeedFilelistCursor(SQLiteDatabase sqLiteDatabase, String[] columns, String[] selectionArgs) {
        String raw_sql = "SELECT " +
                qualifyColumns("personal_page_feed_file_list", "_id") +
                "," +
                joinColumnsExcludingId(columns) +
                " FROM " +
                "personal_page_feed_info" +
                " LEFT JOIN " +
                "personal_page_feed_file_list" +
                " ON " +
                qualifyColumns("personal_page_feed_info", "feed_id") +
                "=" +
                qualifyColumns("personal_page_feed_file_list", "feed_id") +
                " LEFT JOIN " +
                "personal_page_follow_info" +
                " ON " +
                qualifyColumns("personal_page_feed_info", "uk") +
                "=" +
                qualifyColumns("personal_page_follow_info", "uk") +
                " LEFT JOIN " +
                "personal_page_album_operation" +
                " ON " +
                qualifyColumns("personal_page_album_operation", "_id") +
                "= (SELECT " +
                qualifyColumns("personal_page_album_operation", "_id") +
                " FROM " +
                "personal_page_album_operation" +
                " WHERE " +
                qualifyColumns("personal_page_album_operation", "feedid") +
                "=" +
                qualifyColumns("personal_page_feed_info", "feed_id") +
                " ORDER BY " +
                qualifyColumns("personal_page_album_operation", "operate_time") +
                " DESC LIMIT 1) " +
                "WHERE " +
                qualifyColumns("personal_page_feed_info", "feed_id") +
                "=?;";

        Logger.debug("FileSystemProvider","getFeedFilelist sql=" + raw_sql);
        return sqLiteDatabase.rawQuery(raw_sql, selectionArgs);
    }

    /**
     * Collects the files of one category in one feed from both the dynamic and the share-list file
     * tables, and returns them as one result in which each row carries the feed's uk. UNION,
     * unlike UNION ALL, drops rows that are identical in every selected column.
     */
    private Cursor getFilelistCategoryItemCursor(SQLiteDatabase sqLiteDatabase, String feedid,
                                                 int category) {
        String[] fileListColums = {"_id",
                "file_category",
                "dlink",
                "filename",
                "fsid",
                "is_dir",
                "path",
                "doc_preview",
                "size",
                "thumburl"};
        String[] feedInfoColums = {"uk"};
        // category is an int and enters the text as digits, while feedid is bound. With feedid
        // '12' and category 3, each half filters on file_category=3 and binds '12' to its feed_id
        // = ? placeholder.
        String rawSql = "SELECT " + qualifyColumns("personal_page_feed_file_list", fileListColums) +
                "," + qualifyColumns("personal_page_feed_info", feedInfoColums) +
                " FROM personal_page_feed_file_list,personal_page_feed_info" +
                " WHERE "
                + "personal_page_feed_file_list.feed_id"
                + " = ?"
                + " AND "
                + "personal_page_feed_file_list.file_category"
                + "=" + category
                + " AND "
                + "personal_page_feed_file_list.feed_id"
                + "=personal_page_feed_info.feed_id"
                + " UNION SELECT " +
                qualifyColumns("personal_page_sharelist_feed_filelist", fileListColums) +
                "," + qualifyColumns("personal_page_sharelist_feed_info", feedInfoColums) +
                " FROM personal_page_sharelist_feed_filelist,personal_page_sharelist_feed_info" +
                " WHERE personal_page_sharelist_feed_filelist.feed_id = ?"
                + " AND personal_page_sharelist_feed_filelist.file_category=" + category
                + " AND personal_page_sharelist_feed_filelist.feed_id=personal_page_sharelist_feed_info.feed_id";
        Logger.debug("FileSystemProvider","getFilelistCategoryItemCursor=" + rawSql);
        // String.valueOf turns a null feedid into the text 'null', so both bind arguments are
        // always non-null strings.
        String feedIdArg = String.valueOf(feedid);
        return sqLiteDatabase.rawQuery(rawSql, new String[]{feedIdArg, feedIdArg});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String bduss = FileSystemContract.getBduss(uri);
        // Insert is stricter than query: the Uri must carry a bduss equal to the current
        // account's, and an empty one is rejected too. Otherwise nothing is written and null is
        // returned.
        if(TextUtils.isEmpty(bduss) || !bduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger.debug("FileSystemProvider","insert bduss is invalid");
            return null;
        }
        // This check runs before the switch, so even the in-memory cases 300 and 3001 return null
        // when no database helper exists.
        FileSystemDatabase database = getOpenHelper();
        if (database == null) {
            Logger.debug("FileSystemProvider", "insert openHelper is null");
            return null;
        }
        long result;
        String id;
        Uri returnUri = null;
        // An optional CONFLICT query parameter selects a SQLiteDatabase.CONFLICT_* constant by its
        // integer value, with REPLACE as the default. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException. Branches that call plain insert or insertOrThrow ignore the
        // value.
        String conflict = uri.getQueryParameter("CONFLICT");
        int conflictResolution = SQLiteDatabase.CONFLICT_REPLACE;
        if (!TextUtils.isEmpty(conflict)) {
            conflictResolution = Integer.parseInt(conflict);
        }
        switch (URI_MATCHER.match(uri)) {
            case 204:
                result = database.getWritableDatabase().insertWithOnConflict("cachefilelist", null, values,
                        conflictResolution);
                // insertWithOnConflict returns -1 on failure and the new row id otherwise. Only a
                // positive id triggers notifyChange, which is sent with syncToNetwork false.
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert FILES_DIRECTORY id:"
                            + result);
                    Logger.debug("FileSystemProvider", "insert Files.FILE_SERVER_PATH:"
                            + values.getAsString("server_path"));
                }
                // The returned Uri is built from server_path in values, whatever the insert result
                // was.
                returnUri = FileUriBuilder.buildDirectoryUri(
                        values.getAsString("server_path"), bduss);
                break;

            case 300:
                // Search results go to the in-memory list, not the database, and this branch sends
                // no notification; applyBatch notifies the search Uri after a batch. The results
                // stay until delete(300) or closeOpenHelper clears the list.
                synchronized (searchCache) {
                    searchCache.add(values);
                }
                returnUri = FileUriBuilder.getServerPathFilesUri(
                        values.getAsString("server_path"), bduss);
                break;

            case 3001:
                String filePath = ChildFileUri.getPath(uri);
                // Rows are grouped by archive path. The first insert for a path creates its list,
                // later inserts append in arrival order, and query(3001) returns the rows in that
                // order.
                synchronized (unzipFilesCache) {
                    if (!unzipFilesCache.containsKey(filePath)) {
                        unzipFilesCache.put(filePath, new ArrayList<ContentValues>());
                    }
                    ArrayList<ContentValues> files = unzipFilesCache.get(filePath);
                    files.add(values);
                }
                returnUri = FileUriBuilder.getServerPathFilesUri(
                        values.getAsString("server_path"), bduss);
                break;

            case 400:
                // Rows for a directory being refreshed go to refresh_directory_files. delete(204)
                // later compares cachefilelist with this table to remove entries the refresh did
                // not report. The returned Uri is built from fid, not from the row id.
                result = database.getWritableDatabase().insertWithOnConflict(
                        "refresh_directory_files", null, values,
                        conflictResolution);
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert conflict :"
                            + conflictResolution + ", result:" + result);
                }
                id = values
                        .getAsString("fid");
                returnUri = FileUriBuilder.buildFidUri(id);
                break;

            case 1000:
                result = database.getWritableDatabase()
                        .insertWithOnConflict("strengthen_app_list", null, values,
                                conflictResolution);
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert result:" + result);
                }
                // values must contain app_id. If the key is missing, getAsInteger returns null and
                // intValue throws NullPointerException after the row has already been written.
                returnUri = AppUri.getStrengthenAppUri(bduss, values.getAsInteger("app_id").intValue());
                break;

            case 1105:
            case 1204:
                // Feed info from 1105 and 1204 goes to one table. The row id, not a feed_id value,
                // builds the returned Uri, and no change is notified.
                result = database.getWritableDatabase().insertWithOnConflict("personal_page_feed_info", null,
                        values, conflictResolution);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert feed result:" + result);
                }
                returnUri = ContentRoot.getFeedUriById(result);
                break;

            case 1106:
                // Plain insert ignores the CONFLICT parameter and returns -1 on a constraint
                // failure; that value is still passed on to buildAlbumOperationUri.
                result = database.getWritableDatabase().insert("personal_page_album_operation", null, values);
                returnUri = AlbumOperation.buildAlbumOperationUri(result);
                break;

            case 1408:
                result = database.getWritableDatabase().insert("personal_page_sharelist_operation", null, values);
                returnUri = AlbumOperation.buildAlbumOperationUri(result);
                break;

            case 1103:
            case 1203:
                // Dynamic and share file lists are also appended with plain insert and without
                // notification. applyBatch notifies for 1103 and 1404 once the batch has finished.
                result = database.getWritableDatabase().insert("personal_page_feed_file_list", null, values);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert feed filelist result:" + result);
                }
                returnUri = FeedFileUriParser.buildUri(result);
                break;

            case 1104:
            case 1301:
                // No notifyChange here, unlike 1302 below, which writes the same table and
                // notifies the item Uri.
                result = database.getWritableDatabase().insertWithOnConflict("personal_page_follow_info", null,
                        values, conflictResolution);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert follow info:" + result);
                }
                returnUri = FollowUriParser.buildUri(result);
                break;

            case 1502:
                result = database.getWritableDatabase().insertWithOnConflict("personal_page_user_follow_info", null,
                        values, conflictResolution);

                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert userfollow info:" + result);
                }
                returnUri = DatabaseColumns.buildUri(result);
                break;

            case 1209:
            case 1406:
                result = database.getWritableDatabase().insertWithOnConflict("personal_page_sharelist_feed_info", null,
                        values, conflictResolution);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert sharelist feed info:" + result);
                }
                returnUri = ContentRoot.getFeedUriById(result);
                break;
            case 1602:
                result = database.getWritableDatabase().insertWithOnConflict("personal_page_user_fans_info", null,
                        values, conflictResolution);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert userfans info:" + result);
                }
                returnUri = FansUri.buildUri(result);
                break;

            case 1208:
            case 1404:
                result = database.getWritableDatabase().insert("personal_page_sharelist_feed_filelist", null,
                        values);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert sharelist feedfile info:" + result);
                }
                returnUri = FeedFileUriParser.buildUri(result);
                break;

            case 1210:
            case 1405:
            case 1701:
                // Codes 1210, 1405 and 1701 write personal_page_user_info without notifying,
                // whereas 1702 below writes the same table and does notify.
                result = database.getWritableDatabase().insertWithOnConflict("personal_page_user_info", null,
                        values, conflictResolution);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert user info:" + result);
                }
                returnUri = FollowerUri.buildUri(result);
                break;

            case 1702:
                result = database.getWritableDatabase().insertWithOnConflict("personal_page_user_info", null,
                        values, conflictResolution);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert user info:" + result);
                }
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                returnUri = FollowerUri.buildUri(result);
                break;

            case 1302:
                result = database.getWritableDatabase().insertWithOnConflict("personal_page_follow_info", null, values,
                        conflictResolution);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert follow item info:" + result);
                }
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                returnUri = FollowUriParser.buildUri(result);
                break;

            case 1802:
                // insertOrThrow lets a constraint failure or any other SQL failure escape as
                // SQLException instead of returning -1. A failing hot user row therefore aborts
                // the caller and, inside applyBatch, the rest of the batch.
                result = database.getWritableDatabase().insertOrThrow("personal_page_hot_user", null, values);
                returnUri = HotUserUri.buildUri(result);
                break;

            case 1901:
                result = database.getWritableDatabase().insertOrThrow("personal_page_hot_user_category", null, values);
                returnUri = HotUserCategoryUriParser.buildUri(result);
                break;

            case 600:
                result = database.getWritableDatabase().insertWithOnConflict("userconf", null, values,
                        conflictResolution);
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert result:" + result);
                }
                // For userconf, backup_md5list and sms_operation_list, the returned item Uri is
                // built from the _id inside values, not from the insert result, so values need an
                // _id for the Uri to name the row.
                id = values.getAsString("_id");
                returnUri = FileSystemContract$UserConf.buildUserConfItemUri(id);
                break;

            case 700:
                result = database.getWritableDatabase().insertWithOnConflict("backup_md5list", null, values,
                        conflictResolution);
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert result:" + result);
                }
                id = values.getAsString("_id");
                returnUri = BackupMd5List.buildMd5ListItemUri(id);
                break;

            case 900:
                result = database.getWritableDatabase().insertWithOnConflict(
                        "sms_operation_list", null, values, conflictResolution);
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert result:" + result);
                }
                returnUri = FileSystemContract$SmsOperationList.buildItemUri(values.getAsString("_id"));
                break;

            default:
                // Any code without its own case, NO_MATCH included, writes into cachefilelist and
                // returns a Uri built from fid.
                result = database.getWritableDatabase().insertWithOnConflict("cachefilelist", null, values,
                        conflictResolution);
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "insert conflict :"
                            + conflictResolution + ", result:" + result);
                }
                id = values.getAsString("fid");
                returnUri = FileUriBuilder.buildFidUri(id);
                break;
        }

        // Null when the bduss check or the database lookup failed. Otherwise a Uri is returned
        // even when the insert result was -1.
        return returnUri;
    }

    /**
     * Removes data for a Uri: search results and unzip listings in memory, whole personal page
     * tables through execSQL, and other tables through SQLiteDatabase.delete or a QueryBuilder.
     * Only some branches send notifyChange.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DEBUG) {
            Logger.debug("FileSystemProvider", "delete(uri=" + uri + ")"
                    + (selection == null ? "" : (", selection=" + selection)));
        }

        // -1 marks a rejected or failed delete. Several branches that clear whole tables return 1
        // instead of a row count.
        int retVal = -1;
        QueryBuilder builder;
        final int match = URI_MATCHER.match(uri);

        switch (match) {
            case 300:
                // Returns how many search results were held and then empties the list. This path
                // skips the bduss check and needs no database.
                retVal = searchCache.size(); //返回删除的个数
                synchronized (searchCache) {
                    searchCache.clear();
                }
                break;

            default: {
                String bduss = FileSystemContract.getBduss(uri);
                // From here on, a non-empty bduss of another account or a missing database leaves
                // retVal at -1. An empty bduss is accepted.
                if(!TextUtils.isEmpty(bduss) && !bduss.equals(AccountUtils.getInstance().getBduss())){
                    break;
                }
                FileSystemDatabase database = getOpenHelper();
                if(database == null){
                    break;
                }
                SQLiteDatabase db = database.getWritableDatabase();
                switch (match) {
                    case 204: {
                        String parentPath = FileUriBuilder.getParentPath(uri);
                        Logger.debug("FileSystemProvider",
                                "where:parent_path=? COLLATE NOCASE AND server_path NOT IN(SELECT server_path FROM refresh_directory_files WHERE parent_path=? COLLATE NOCASE)");
                        // Removes stale cache entries after a forced refresh. A child of
                        // parentPath is kept only if its server_path also appears among the
                        // refresh_directory_files rows for the same parent. With /a/x and /a/y
                        // cached and only /a/x refreshed, the /a/y row is deleted. Both
                        // placeholders take parentPath, and case is ignored on both sides.
                        retVal = buildQueryForUri(uri)
                                .where("parent_path=? COLLATE NOCASE AND server_path NOT IN(SELECT server_path FROM refresh_directory_files WHERE parent_path=? COLLATE NOCASE)",
                                        parentPath, parentPath).delete(db);
                        if (retVal > 0) {
                            getContext().getContentResolver().notifyChange(uri, null, false);
                        }
                        if (DEBUG) {
                            Logger.debug("FileSystemProvider", "强刷删掉脏数据" + retVal + "条");
                        }
                        break;
                    }
                    case 1101:
                        // The three dynamic feed tables are cleared together. If any statement
                        // throws, setTransactionSuccessful is skipped, endTransaction rolls back
                        // all three deletes, and the result is -1.
                        try {
                            db.beginTransaction();
                            db.execSQL("delete from personal_page_feed_info");
                            db.execSQL("delete from personal_page_feed_file_list");
                            db.execSQL("delete from personal_page_follow_info");
                            db.setTransactionSuccessful();
                            retVal = 1;
                        } catch (Exception e) {
                            retVal = -1;
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    // The share-list tables, including personal_page_user_info, are cleared in the
                    // same all-or-nothing way.
                    case 1401:
                        try {
                            db.beginTransaction();
                            db.execSQL("delete from personal_page_sharelist_feed_info");
                            db.execSQL("delete from personal_page_sharelist_feed_filelist");
                            db.execSQL("delete from personal_page_user_info");
                            db.setTransactionSuccessful();
                            retVal = 1;
                        } catch (Exception e) {
                            retVal = -1;
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 1301:
                        // Clearing a single table needs no transaction. The result is 1 whatever
                        // the number of rows removed, and -1 only if execSQL throws.
                        try {
                            db.execSQL("delete from personal_page_follow_info");
                            retVal = 1;
                        } catch (Exception e) {
                            retVal = -1;
                        }
                        break;
                    case 2001:
                        try {
                            db.execSQL("delete from personal_page_notify_info");
                            retVal = 1;
                        } catch (Exception e) {
                            retVal = -1;
                        }
                        break;
                    case 1501:
                        try {
                            db.execSQL("delete from personal_page_user_follow_info");
                            retVal = 1;
                        } catch (Exception e) {
                            retVal = -1;
                        }
                        break;
                    case 1601:
                        try {
                            db.execSQL("delete from personal_page_user_fans_info");
                            retVal = 1;
                        } catch (Exception e) {
                            retVal = -1;
                        }
                        break;
                    case 1701:
                        try {
                            db.execSQL("delete from personal_page_user_info");
                            retVal = 1;
                        } catch (Exception e) {
                            retVal = -1;
                        }
                        break;
                    case 1402: {
                        // Removes one share owner's cached user info and feeds in a single
                        // transaction. The return value adds both row counts, so a uk with one
                        // user row and three feed rows gives 4. Rows in
                        // personal_page_sharelist_feed_filelist are not deleted here.
                        String uk = ContentRoot.getShareIdFromUri(uri);
                        try {
                            String ukSelection = "uk=?";
                            String[] ukSelectionArgs = {uk};
                            db.beginTransaction();
                            int count = db.delete("personal_page_user_info", ukSelection, ukSelectionArgs);
                            count += db.delete("personal_page_sharelist_feed_info", ukSelection,
                                    ukSelectionArgs);
                            db.setTransactionSuccessful();
                            retVal = count;
                        } catch (Exception e) {
                            retVal = -1;
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    }
                    case 3001: {
                        // Drops an archive's in-memory listing and returns 1 even when the path
                        // was unknown. Like every branch after the guard, it runs only when a
                        // database helper exists.
                        String filePath = ChildFileUri.getPath(uri);
                        synchronized (unzipFilesCache) {
                            if (unzipFilesCache.containsKey(filePath)) {
                                unzipFilesCache.remove(filePath);
                            }
                        }
                        retVal = 1;
                        break;
                    }
                    case 600:
                        // userconf and backup_md5list use the caller's selection directly, and a
                        // null selection removes every row, as SQLiteDatabase.delete does.
                        retVal = db
                                .delete("userconf", selection, selectionArgs);
                        if (retVal > 0) {
                            getContext().getContentResolver().notifyChange(uri, null, false);
                        }
                        if (DEBUG) {
                            Logger.debug("FileSystemProvider", "删除相册备份配置" + retVal + "条");
                        }
                        break;
                    case 1901:
                        // This execSQL runs outside any try block, so an SQLException reaches the
                        // caller instead of becoming -1. Code 800 below behaves the same way for
                        // backup_md5list.
                        db.execSQL("delete from personal_page_hot_user_category");
                        retVal = 1;
                        break;
                    case 700:
                        retVal = db.delete("backup_md5list", selection, selectionArgs);
                        if (retVal > 0) {
                            getContext().getContentResolver().notifyChange(uri, null, false);
                        }
                        if (DEBUG) {
                            Logger.debug("FileSystemProvider", "删除相册备份md5" + retVal + "条");
                        }
                        break;
                    case 800:
                        db.execSQL("delete from backup_md5list");
                        retVal = 1;
                        break;

                    default:
                        // The remaining codes are mapped by buildQueryForUri, which throws
                        // UnsupportedOperationException for codes it does not list. The caller's
                        // selection is added to the Uri-derived filter through where.
                        builder = buildQueryForUri(uri);
                        retVal = builder.where(selection, selectionArgs).delete(db);
                        if (retVal > 0) {
                            getContext().getContentResolver().notifyChange(uri, null, false);
                        }
                        if (DEBUG) {
                            Logger.debug("FileSystemProvider", "delete(uri="
                                            + uri + ") retVal：" + retVal);
                        }
                        break;
                }
            }
            break;
        }

        return retVal;
    }

    /**
     * 获取内容提供者使用的数据库
     *
     * @return 数据库
     */
    private FileSystemDatabase getOpenHelper() {
        // Returns the lazily created database helper, or null when no account uid is available.
        // The helper is built from the uid value and is created only while a bduss is present.
        // Once it exists, the same helper is returned whenever the uid is non-empty, without
        // another bduss check, until closeOpenHelper releases it.
        String userInfo = AccountUtils.getInstance().getUidValue();
        if (TextUtils.isEmpty(userInfo)) {
            Logger.debug("FileSystemProvider", "userinfo is empty");
            return null;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        // Creation is double-checked. The unlocked test avoids taking the lock on every call, and
        // the bduss is read again inside the lock so that an empty bduss at that point stops
        // creation.
        if (openHelper == null && !TextUtils.isEmpty(bduss)) {
            synchronized (openHelperLock) {
                bduss = AccountUtils.getInstance().getBduss();
                if(openHelper == null && !TextUtils.isEmpty(bduss)) {
                    Logger.debug("FileSystemProvider", "mOpenHelper init");
                    openHelper = new FileSystemDatabase(getContext(), userInfo);
                }
            }
        }
        return openHelper;
    }

    /**
     * Releases the current helper so that the next getOpenHelper call builds a new one. Search
     * results are cleared with it, while unzipFilesCache and refreshingStates keep their entries.
     */
    private void closeOpenHelper() {
        synchronized (searchCache) {
            searchCache.clear();
        }
        if(openHelper != null) {
            openHelper.close();
            Logger.debug("FileSystemProvider", "mOpenHelper = null");
            openHelper = null;
        }
    }

    /**
     * Updates rows or in-memory flags. Codes 100 and 402 do not go through the database guard;
     * every other code needs a matching or empty bduss and an available helper.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (DEBUG) {
            Logger.debug("FileSystemProvider", "update(uri=" + uri
                    + ", values=" + (values == null ? "null" : values.toString())
                    + ")");
        }

        final int match = URI_MATCHER.match(uri);
        int retVal;
        String bduss = FileSystemContract.getBduss(uri);
        switch (match) {

            /* 关闭数据库 */
            case 100:
                // Code 100 closes the database without any bduss check, notifies observers of the
                // databases Uri and always reports 1.
                closeOpenHelper();
                getContext().getContentResolver().notifyChange(uri, null, false);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "close database");
                }
                retVal = 1;
                break;
            case 402:
                // Refresh flags need a bduss but no database. values must carry
                // state_is_refreshing, because unboxing a missing Boolean throws
                // NullPointerException.
                if (TextUtils.isEmpty(bduss)) {
                    retVal = -1;
                    break;
                }
                boolean isRefreshing = values.getAsBoolean("state_is_refreshing");
                String refreshingPath = RefreshUriParser.getPath(uri);
                // The per-account set is created on first use. Adding a path that is already
                // refreshing or removing an unknown path changes nothing, so repeated calls leave
                // the same state, and this branch always returns 1.
                synchronized (refreshingStates) {
                    if (!refreshingStates.containsKey(bduss)) {
                        refreshingStates.put(bduss, new HashSet<String>());
                    }
                    HashSet<String> refreshingSet = refreshingStates.get(bduss);
                    if (isRefreshing) {
                        refreshingSet.add(refreshingPath);
                    } else {
                        refreshingSet.remove(refreshingPath);
                    }
                }
                retVal = 1;
                break;
            default:
                // For database codes, a foreign bduss or a missing helper gives -1 without writing
                // anything.
                if (!TextUtils.isEmpty(bduss) && !bduss.equals(AccountUtils.getInstance().getBduss())) {
                    retVal = -1;
                    break;
                }
                FileSystemDatabase database = getOpenHelper();
                if (database == null) {
                    retVal = -1;
                    break;
                }
                SQLiteDatabase db = database.getWritableDatabase();
                switch (match) {
                    case 600:

                        // The caller's selection is used as given; a null selection updates every
                        // row in userconf.
                        retVal = db.update("userconf", values, selection, selectionArgs);
                        if (retVal > 0) {
                            getContext().getContentResolver().notifyChange(uri, null, false);
                        }
                        if (DEBUG) {
                            Logger.debug("FileSystemProvider", "更新相册备份用户配置" + retVal + "条");
                        }
                        break;
                    case 700:

                        retVal = db.update("backup_md5list", values, selection, selectionArgs);
                        if (retVal > 0) {
                            getContext().getContentResolver().notifyChange(uri, null, false);
                        }
                        if (DEBUG) {
                            Logger.debug("FileSystemProvider", "修改相册备份md5" + retVal + "条");
                        }
                        break;
                    case 1002:
                        Logger.info("StrengthenApp", "buildSimpleSelection STRENGTHEN_APP_PACKAGENAME" + uri.toString());
                        // The package name from the Uri filters rows case-insensitively before the
                        // caller's selection is added. Observers are notified on the Uri that
                        // AppUri.getStrengthenAppUri returns for bduss rather than on this item
                        // Uri, so cursors on the whole list reload too.
                        QueryBuilder builder = new QueryBuilder();
                        String packageName = AppUri.getPackageName(uri);
                        builder.table("strengthen_app_list")
                                .where("package_name=? COLLATE NOCASE", packageName);
                        retVal = builder.where(selection, selectionArgs).update(db, values);
                        if (retVal > 0) {
                            getContext().getContentResolver().notifyChange(AppUri.getStrengthenAppUri(bduss), null, false);
                        }
                        if (DEBUG) {
                            Logger.debug("FileSystemProvider","update(uri=" + uri + ") retVal：" + retVal);
                        }
                        break;
                    default:
                        // Other codes are mapped through buildQueryForUri, which throws
                        // UnsupportedOperationException for unlisted codes; 900 and 1101, for
                        // example, have no case there.
                        QueryBuilder builder1 = buildQueryForUri(uri);
                        retVal = builder1.where(selection, selectionArgs).update(db, values);
                        if (retVal > 0) {
                            getContext().getContentResolver().notifyChange(uri, null, false);
                        }
                        if (DEBUG) {
                            Logger.debug("FileSystemProvider", "update(uri=" + uri + ") retVal：" + retVal);
                        }
                        break;
                }
                break;
        }

        return retVal;
    }

    /**
     * 批量处理操作，{@link ContentProviderOperation},这些操作将使用事务统一执行
     */
    @Override
    public synchronized ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Runs every operation inside one transaction on the current helper. With no helper, it
        // calls closeOpenHelper and returns an empty array without applying anything. Because the
        // method is synchronized, two batches never interleave on this provider instance, but
        // single insert, update, delete and query calls do not take that lock.
        FileSystemDatabase helper = getOpenHelper();
        if(helper != null) {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            // From the operation at index 10 onward, the first actual yield waits 100 ms; every
            // other yield check passes 10 ms.
            int yieldFrequency = 10;
            final SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            boolean inTransaction = true;
            try {
                boolean yield = false;
                for (int i = 0; i < numOperations; i++) {
                    ContentProviderOperation operation = operations.get(i);
                    Uri uri = operation.getUri();
                    // The account is read again for each operation, so a logout partway through
                    // stops the batch before the next operation runs.
                    String bduss = FileSystemContract.getBduss(uri);
                    //事务进行时，用户注销则中止
                    String userBduss = AccountUtils.getInstance().getBduss();
                    if (TextUtils.isEmpty(userBduss) || (!TextUtils.isEmpty(bduss) && !bduss.equals(userBduss))) {
                        if (DEBUG) {
                            Logger.debug("FileSystemProvider", "applyBatch() user is logout");
                        }
                        // inTransaction is cleared first so that the finally block does not end
                        // the transaction a second time. setTransactionSuccessful has not run yet,
                        // so ending here rolls back the earlier operations of this batch, except
                        // any already committed by a yield.
                        inTransaction = false;
                        try {
                            db.endTransaction();
                        } catch (IllegalStateException e) {
                            Logger.warn("FileSystemProvider","applyBatch",e);
                        }
                        // The helper is closed and OperationApplicationException is thrown, so the
                        // caller receives no results array.
                        closeOpenHelper();
                        throw new OperationApplicationException("user is logout");
                    }
                    // A close-database operation runs outside the transaction, because update(100)
                    // closes the helper that owns it. The transaction is ended first, without
                    // being marked successful, and then the operation is applied. The method
                    // returns at once, skipping later operations and the notifications below.
                    if (URI_MATCHER.match(operation.getUri()) == 100) {
                        // 关闭数据库的操作：先结束事务，再执行该操作并直接返回
                        inTransaction = false;
                        try {
                            db.endTransaction();
                        } catch (IllegalStateException e) {
                            Logger.warn("FileSystemProvider","applyBatch",e);
                        }
                        // results is passed in so that an operation can use back-references to
                        // earlier results. Entries for operations after this one are left null in
                        // the returned array.
                        results[i] = operation.apply(this, results, i);
                        return results;
                    }
                    // apply dispatches to this provider's insert, update, delete or, for
                    // assertions, query. Each operation therefore still passes the bduss and
                    // database checks of those methods.
                    results[i] = operation.apply(this, results, i);
                    // Trace with yieldFrequency 10: for i from 0 to 9, shouldYield is false and a
                    // contended yield sleeps 10 ms. From i = 10 until the first real yield,
                    // shouldYield is true and the sleep is 100 ms. After that, yield is true and
                    // sleeps return to 10 ms.
                    boolean shouldYield = !yield && i >= yieldFrequency;
                    long sleep = shouldYield ? 100 : 10;
                    // When another thread is waiting for the database, yieldIfContendedSafely
                    // commits the work done so far and starts a new transaction. A later failure
                    // in this batch then rolls back only the operations after the last yield.
                    if (db.yieldIfContendedSafely(sleep) && shouldYield) {
                        if(!DEBUG){
                            Logger.debug("FileSystemProvider","isYield, sleep:" + sleep);
                        }
                        yield = true;
                    }
                }
                // Reached only if every operation returned normally. An exception from any apply
                // skips this call, so the finally block rolls back the uncommitted part.
                db.setTransactionSuccessful();
            } finally {
                try {
                    if (inTransaction) {
                        db.endTransaction();
                    }
                    Logger.debug("FileSystemProvider","endTransaction");
                } catch (IllegalStateException e) {
                    Logger.warn("FileSystemProvider","applyBatch",e);
                }
            }

            // Notifications are sent only after the transaction has ended, so observers requery
            // committed data. The loop stops at the first operation whose code is 300 or one of
            // the listed personal page codes and notifies only that operation's Uri. A batch
            // inserting ten feed file rows under 1103 therefore sends one notifyChange, on the
            // first row's Uri.
            final ContentResolver resolver = getContext().getContentResolver();
            for (int i = 0; i < numOperations; i++) {
                ContentProviderOperation operation = operations.get(i);
                Uri uri = operation.getUri();
                int result = URI_MATCHER.match(uri);
                if (300 == result) {
                    resolver.notifyChange(uri, null, false);
                    if (DEBUG) {
                        Logger.debug("FileSystemProvider", uri + " notifyChange");
                    }
                    break;
                } else if (1105 == result
                           || 1104 == result
                           || 1103 == result
                           || 1301 == result
                           || 1406 == result
                           || 1405 == result
                           || 1404 == result
                           || 1601 == result
                           || 1602 == result
                           || 1501 == result
                           || 1502 == result
                           || 1701 == result
                           || 1802 == result
                           || 1901 == result) {
                    resolver.notifyChange(uri, null, false);
                    break;
                }
            }
            return results;
        } else {
            // No helper means that getOpenHelper found no uid, or no bduss while openHelper was
            // still unset. closeOpenHelper still clears the search list before the empty result is
            // returned.
            closeOpenHelper();
            if(DEBUG) {
                Logger.debug("FileSystemProvider","applyBatch() openHelper is null,because user logout");
            }
            return new ContentProviderResult[0];
        }
    }

    /**
     * Maps a query code to a QueryBuilder holding the table and the filters taken from the Uri;
     * query then adds the caller's selection and runs it. Codes without a case throw
     * UnsupportedOperationException, so only the codes listed here can be read through query's
     * default branch.
     */
    private QueryBuilder buildQuery(Uri uri, int uriMatch) {
        QueryBuilder builder = new QueryBuilder();
        String path, parentPath, uk;
        switch (uriMatch) {
            case 200:
                // Code 200 reads the whole file cache with no filter from the Uri.
                builder = builder.table("cachefilelist");
                break;

            case 201:
                path = FileUriBuilder.getServerPath(uri);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "query FILES_SERVERPATH path:" + path);
                }
                // COLLATE NOCASE makes the server path match regardless of ASCII case, so
                // /Doc/a.txt finds a row stored as /doc/A.TXT.
                builder = builder
                        .table("cachefilelist")
                        .where("server_path=? COLLATE NOCASE", path);
                break;

            case 202:
                int category = FileUriBuilder
                        .getCategory(uri);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "query FILES_CATEGORY_FILES categoryId:" + category);
                }
                // Category listings exclude directories. A Uri with category 3 selects rows whose
                // file_category equals 3, bound as the text '3', and whose isdir is 0. The empty
                // String[] supplies no arguments for the literal condition.
                builder = builder
                        .table("cachefilelist")
                        .where("file_category=?", String.valueOf(category))
                        .where("isdir=0", new String[0]);
                break;

            case 203:
                path = FileUriBuilder.getParentPath(uri);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "query DIRECTORIES_PATH_FILES path:" + path);
                }
                builder = builder
                        .table("cachefilelist")
                        .where("parent_path=? COLLATE NOCASE",
                                path);
                break;

            case 204:
                parentPath = FileUriBuilder.getParentPath(uri);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider",
                            "query DIRECTORIES_DIRECTORY parentPath:" + parentPath);
                }
                // 204 lists only the subdirectories of parentPath, whereas 203 above returns every
                // child. delete(204) does not use this isdir filter, because it takes its table
                // from buildQueryForUri and supplies its own condition.
                builder = builder
                        .table("cachefilelist")
                        .where("parent_path=? COLLATE NOCASE",
                                parentPath)
                        .where("isdir=1", new String[0]);
                break;
            case 1000:
                builder = builder.table("strengthen_app_list");
                break;
            case 1001:
                // The numeric app id from the Uri is converted back to text for binding.
                int strengthenAppId = AppUri.getAppId(uri);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider","query STRENGTHEN_APP_ITEM appId:" + strengthenAppId);
                }
                builder = builder.table("strengthen_app_list")
                        .where("app_id=?", String.valueOf(strengthenAppId));
                break;
            case 1002:
                String packageName = AppUri.getPackageName(uri);
                if (DEBUG) {
                    Logger.debug("FileSystemProvider","query STRENGTHEN_APP_PACKAGENAME packageName:" +
                            packageName);
                }
                builder = builder.table("strengthen_app_list")
                        .where("package_name=? COLLATE NOCASE",
                                String.valueOf(packageName));
                break;

            case 2001:
                builder = builder.table("personal_page_notify_info");
                break;

            case 1202:
                String feedid = FeedFileUriParser.getFeedId(uri);
                builder = builder.table("personal_page_feed_file_list")
                        .where("feed_id=?", feedid);
                break;
            case 1207:
                String shareFeedId = FeedFileUriParser.getFeedId(uri);
                builder = builder.table("personal_page_sharelist_feed_filelist")
                        .where("feed_id=?", shareFeedId);
                break;
            case 1301:
                builder = builder.table("personal_page_follow_info");
                break;

            case 1502:
                uk = DatabaseColumns.getUk(uri);

                // Follow entries are filtered on the owner column named by
                // DatabaseColumns.followOwnerUkColumn, with the uk taken from the Uri.
                builder = builder.table("personal_page_user_follow_info")
                        .where(DatabaseColumns.followOwnerUkColumn + "=?", uk);
                break;
            case 1211:
                String feedID = FeedFileUriParser.getFeedId(uri);
                int file_category = FeedFileUriParser.getCategory(uri);
                // 1211 and 1212 add a category filter to the feed filters of 1202 and 1207. The
                // feed id and category both come from FeedFileUriParser.
                builder = builder.table("personal_page_feed_file_list")
                        .where("feed_id=?", feedID)
                        .where("file_category=?",
                                String.valueOf(file_category));
                break;
            case 1212:
                String feedid_share = FeedFileUriParser.getFeedId(uri);
                int file_category_share = FeedFileUriParser.getCategory(uri);
                builder = builder.table("personal_page_sharelist_feed_filelist")
                        .where("feed_id=?", feedid_share)
                        .where("file_category=?",
                                String.valueOf(file_category_share));
                break;

            case 1602:
                uk = FansUri.getUk(uri);
                builder = builder.table("personal_page_user_fans_info")
                        .where("fans_owner_uk=?", uk);
                break;
            case 1702:
                uk = FollowerUri.getUk(uri);
                builder = builder.table("personal_page_user_info")
                        .where("uk=?", uk);
                break;

            case 1802:
                int category1 = HotUserUri.getCategory(uri);
                // The table text contains an inner join, so rows include the matching category
                // columns. A hot user whose user_category has no row in
                // personal_page_hot_user_category is left out.
                builder = builder.table("personal_page_hot_user inner join personal_page_hot_user_category on personal_page_hot_user.user_category=personal_page_hot_user_category.category")
                        .where("user_category=?", String.valueOf(category1));
                break;

            case 1901:
                builder = builder.table("personal_page_hot_user_category");
                break;

            default:
                if (DEBUG) {
                    Logger.debug("FileSystemProvider", "Unknown uri: " + uri);
                }
                // Also reached by registered codes that have no query mapping here, such as 400
                // and 401.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return builder;
    }

    /**
     * Maps a code to the table and Uri-derived filter used by delete and update. Its cases differ
     * from buildQuery's: 204 here has no parent_path or isdir filter, so update(204) is limited
     * only by the caller's selection, and 401 is handled only here.
     */
    private QueryBuilder buildQueryForUri(Uri uri) {
        QueryBuilder builder = new QueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case 200:
            case 204:
                builder = builder.table("cachefilelist");
                break;
            case 401:
                // 401 targets the refresh_directory_files rows under one parent path, matched
                // without regard to case.
                String refreshPath = FileUriBuilder.getParentPath(uri);
                builder = builder.table("refresh_directory_files")
                        .where("parent_path=? COLLATE NOCASE", refreshPath);
                break;

            case 1000:
                builder = builder.table("strengthen_app_list");
                break;

            case 1103:
                builder = builder.table("personal_page_feed_file_list");
                break;

            case 1202:
                String feedId = FeedFileUriParser.getFeedId(uri);
                builder = builder
                        .table("personal_page_feed_file_list")
                        .where("feed_id=?", feedId);
                break;

            case 1207:
                String shareid = FeedFileUriParser.getFeedId(uri);
                builder = builder
                        .table("personal_page_sharelist_feed_filelist")
                        .where("feed_id=?", shareid);
                break;

            case 1302:
                String like = FollowUriParser.getUk(uri);
                // Same table as insert(1302), narrowed to one uk so that update and delete touch
                // only that user's follow rows.
                builder = builder.table("personal_page_follow_info")
                        .where("uk=?", like);
                break;

            case 1405:
                // 1405 and 1406 read the same Uri segment through ContentRoot.getShareIdFromUri
                // but apply it to different tables: the owner's user info and the owner's
                // share-list feeds.
                String userUk = ContentRoot.getShareIdFromUri(uri);
                builder = builder.table("personal_page_user_info")
                        .where("uk=?", userUk);
                break;

            case 1406:
                String feedUk = ContentRoot.getShareIdFromUri(uri);
                builder = builder.table("personal_page_sharelist_feed_info")
                        .where("uk=?", feedUk);
                break;

            case 1502:
                String followUk = DatabaseColumns.getUk(uri);
                builder = builder.table("personal_page_user_follow_info")
                        .where(DatabaseColumns.followOwnerUkColumn + "=?", followUk);
                break;
            case 1602:
                String followinfo = FansUri.getUk(uri);
                builder = builder.table("personal_page_user_fans_info")
                        .where("fans_owner_uk=?", followinfo);
                break;
            case 1702:
                String like1 = FollowerUri.getUk(uri);
                builder = builder.table("personal_page_user_info")
                        .where("uk=?", like1);
                break;
            case 1802:
                int category = HotUserUri.getCategory(uri);
                // SQLite DELETE and UPDATE statements name a single table, so 1802 here uses
                // personal_page_hot_user alone, without the category join that buildQuery adds.
                builder = builder.table("personal_page_hot_user")
                       .where("user_category=?", String.valueOf(category));
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return builder;
    }
}
