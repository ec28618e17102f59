package com.baidu.netdisk.provider.resources;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.QueryBuilder;
import com.baidu.netdisk.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class ResourcesProvider extends ContentProvider {

    private static final String TAG = "ResourcesProvider";

    /**
     * Built once when the class loads; codes are grouped by their first digit, one group per table
     * path.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Helper for the current uid's database. It stays null until a logged-in account opens it, and
     * becomes null again after closeOpenHelper.
     */
    private ResourcesDatabaseHelper openHelper;

    /**
     * Shared monitor guarding the lazy creation of openHelper in ensureOpenHelper.
     */
    private static final Integer lock = new Integer(0);

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = ResourcesContract.authority;
        matcher.addURI(authority, "carousel", 201);
        matcher.addURI(authority, "category_resource", 301);
        // # accepts only a numeric segment, as in category_resource/path_category/7, which
        // getCategoryId then parses.
        matcher.addURI(authority, "category_resource/path_category/#", 302);
        matcher.addURI(authority, "category_resource/path_categories", 303);
        matcher.addURI(authority, "category_resource/all_category_resource", 304);

        matcher.addURI(authority, "favorite_resource", 401);
        // * accepts any single segment, which FavoriteResourceUri.getParentPath reads back.
        matcher.addURI(authority, "favorite_resource/path_parentpath/*", 402);
        matcher.addURI(authority, "favorite_resource/all_favorite_resource", 403);
        matcher.addURI(authority, "databases", 100);

        matcher.addURI(authority, "category_favorite_resource", 501);
        matcher.addURI(authority, "category_favorite_resource/path_category/#", 502);

        matcher.addURI(authority, "offline_resource", 601);

        matcher.addURI(authority, "history_resource", 701);

        matcher.addURI(authority, "transfer_file_resource", 801);
        // File.separator is '/' on Android, giving transfer_file_resource/transfer_task_id/#, the
        // shape TransferFileResourceUri.getTaskUri builds.
        matcher.addURI(authority, "transfer_file_resource" + File.separator
                + "transfer_task_id" + File.separator + "#", 802);
        return matcher;
    }

    /**
     * When no uid is available, this closes any open helper and returns null. Otherwise it creates
     * the helper for this uid once, if a bduss also exists, and returns the current helper. That
     * helper is still null while the bduss is empty.
     */
    private ResourcesDatabaseHelper ensureOpenHelper() {
        ResourcesDatabaseHelper helper = null;
        String uid = AccountUtils.getInstance().getUidValue();
        if (TextUtils.isEmpty(uid)) {
            Logger.info(TAG, "userinfo is empty");
            closeOpenHelper();
            return helper;
        }

        synchronized (lock) {
            String bduss = AccountUtils.getInstance().getBduss();
            if (openHelper == null && !TextUtils.isEmpty(bduss)) {
                Logger.info(TAG, "mOpenHelper init");
                openHelper = new ResourcesDatabaseHelper(getContext(), uid);
            }

            helper = openHelper;
        }

        return helper;
    }

    @Override
    public boolean onCreate() {
        // Opens the helper early if an account is present; onCreate reports success either way,
        // and later calls retry the open.
        ensureOpenHelper();
        return true;
    }

    /**
     * Table Name | Query The specified table.
     *
     * @param uri:           Content URI
     * @param projection     : the list of columns to put into the Cursor
     * @param selection:     A selection criteria to apply when filtering rows. or null
     * @param selectionArgs: You may include ?s in selection.
     * @param sortOrder:     The sort order for the returned rows
     * @return Cursor
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Logger.info(TAG, "uri=" + uri);
        // A null helper means no logged-in account, so the query returns null instead of a cursor.
        ResourcesDatabaseHelper openHelper = ensureOpenHelper();
        if (openHelper == null) {
            return null;
        }

        // Rejects URIs with no bduss parameter or another account's bduss, so cursors are returned
        // only for the account currently logged in.
        if (!isCurrentUser(ResourcesContract.getBdussParam(uri))) {
            return null;
        }

        SQLiteDatabase db = openHelper.getReadableDatabase();
        // An unmatched URI reaches the default branch and throws IllegalArgumentException, but
        // only after the helper and bduss checks pass.
        final int match = uriMatcher.match(uri);
        Cursor cursor = null;
        switch (match) {
            case 201:
                cursor = db.query("carousel_figure", projection, selection, selectionArgs,
                        null, null, sortOrder);
                if (cursor != null) {
                    // Registers the cursor for change notifications on this URI, so the
                    // notifyChange calls in insert, delete and update make observers reload.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case 301:
                cursor = db.query("category_resource", projection, selection, selectionArgs,
                        null, null, sortOrder);
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case 302:
                // The category comes from the numeric path segment and is concatenated as a parsed
                // int, so only digits enter the SQL. Projection, selection and sortOrder are
                // ignored for this code.
                final int category = CategoryResourceUri.getCategoryId(uri);
                Logger.info(TAG, "category=" + category);
                // Lists each row of the category with the parent_path of a favorite having the
                // same title and url, or a null parent_path when none matches. A category row
                // repeats once per matching favorite.
                String catogoryFavQuery = "SELECT category_resource._id,category_resource.category,category_resource.description,"
                        + "category_resource.logo_url,category_resource.original_url,category_resource.sid,"
                        + "category_resource.title,category_resource.url,favorite_resource.parent_path"
                        + " FROM category_resource LEFT JOIN favorite_resource"
                        + " ON category_resource.title = favorite_resource.title"
                        + " AND category_resource.url = favorite_resource.url"
                        + " WHERE category_resource.category=" + category + ";";
                Logger.info(TAG, "catogoryFavQuery=" + catogoryFavQuery);
                cursor = db.rawQuery(catogoryFavQuery, null);
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case 303:
                // Runs the same join over several categories. selectionArgs[0] must hold the id
                // list, e.g. " (3, 5,7)", which buildCategoryList turns into (3,5,7); a null or
                // empty selectionArgs throws.
                String groupCatogoryFavQuery = "SELECT category_resource._id,category_resource.category,category_resource.description,"
                        + "category_resource.logo_url,category_resource.original_url,category_resource.sid,"
                        + "category_resource.title,category_resource.url,favorite_resource.parent_path"
                        + " FROM category_resource LEFT JOIN favorite_resource"
                        + " ON category_resource.title = favorite_resource.title"
                        + " AND category_resource.url = favorite_resource.url"
                        + " WHERE category_resource.category in " + buildCategoryList(selectionArgs[0]) + ";";
                Logger.info(TAG, "catogoryFavQuery=" + groupCatogoryFavQuery);
                cursor = db.rawQuery(groupCatogoryFavQuery, null);
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case 401:
                cursor = db.query("favorite_resource", projection, selection, selectionArgs,
                        null, null, sortOrder);
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case 402:
                // Filters favorite_resource by the parent_path taken from the third path segment,
                // through buildQueryBuilder.
                cursor = queryWithBuilder(uri, projection, sortOrder, db, match);
                break;
            case 601:
                cursor = db.query("offline_resource", projection, selection, selectionArgs,
                        null, null, sortOrder);
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case 701:
                cursor = db.query("history_resource", projection, selection, selectionArgs,
                        null, null, "_id DESC");
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case 802:
                // Replaces the caller's selection and arguments with a task_id filter parsed from
                // the path, so .../transfer_task_id/42 matches task_id=42.
                cursor = db.query("transfer_file_resource", projection,
                        "task_id=?",
                        new String[]{String.valueOf(TransferFileResourceUri.getTaskId(uri))},
                        null, null, sortOrder);
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return cursor;
    }

    /**
     * Query list of table rows, specifying sub-directory.
     *
     * @param uri           : Content URI
     * @param projection    : the list of columns to put into the Cursor
     * @param db            readable version of database
     * @return Cursor
     */
    private Cursor queryWithBuilder(Uri uri, String[] projection, String selection,
                                          SQLiteDatabase db, int match) {
        // The builder supplies the table and WHERE clause for the matched code; the cursor is then
        // registered for notifications on this URI.
        QueryBuilder builder = buildQueryBuilder(uri, match);
        Cursor cursor = builder.query(db, projection, selection);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    /**
     * Requires a non-empty bduss equal to the account's current bduss, so an empty or absent
     * parameter always fails.
     */
    private boolean isCurrentUser(String bduss) {
        if (TextUtils.isEmpty(bduss)) {
            return false;
        }

        return bduss.equals(AccountUtils.getInstance().getBduss());
    }

    @Override
    public String getType(Uri uri) {
        // Only six codes have MIME types, all directory types. Other matched codes, such as 303 or
        // 701, throw like unknown URIs.
        final int match = uriMatcher.match(uri);
        String type = null;
        switch (match) {
            case 201:
                type = "vnd.android.cursor.dir/vnd.netdisk.carousel";
                break;
            case 301:
                type = "vnd.android.cursor.dir/vnd.netdisk.categoryresource";
                break;
            case 302:
                type = "vnd.android.cursor.dir/vnd.netdisk.categoryresource";
                break;
            case 401:
                type = "vnd.android.cursor.dir/vnd.netdisk.favoriteresource";
                break;
            case 402:
                type = "vnd.android.cursor.dir/vnd.netdisk.favoriteresource";
                break;
            case 601:
                type = "vnd.android.cursor.dir/vnd.netdisk.offlineresource";
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return type;
    }

    /**
     * insert data into the table from uri.
     *
     * @param uri    : Content URI
     * @param values to first attempt to update with
     * @return Uri of the newly inserted data
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays null, without throwing even for unknown URIs, when the helper is missing or the
        // bduss does not match.
        Uri result = null;
        ResourcesDatabaseHelper openHelper = ensureOpenHelper();
        String bduss = ResourcesContract.getBdussParam(uri);
        if (openHelper != null && isCurrentUser(bduss)) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            final int match = uriMatcher.match(uri);
            long rowId = 0;
            switch (match) {
                case 201:
                    // SQLiteDatabase.insert returns -1 on failure, so observers are notified only
                    // for a real row. The result URI is still built and then ends in -1.
                    rowId = db.insert("carousel_figure", null, values);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null, false);
                    }
                    result = CarouselUri.getItemUri(String.valueOf(rowId));
                    break;
                case 301:
                    rowId = db.insert("category_resource", null, values);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null, false);
                        // Also notifies the bduss-tagged category base URI, whose observers read
                        // the category tables.
                        getContext().getContentResolver().notifyChange(CategoryResourceUri.getBdussUri(bduss), null, false);
                    }
                    // Row URIs from getItemUri carry no bduss parameter.
                    result = CategoryResourceUri.getItemUri(String.valueOf(rowId));
                    break;
                case 401:
                    // CONFLICT_REPLACE deletes any row that violates a uniqueness constraint and
                    // inserts the new one, so re-adding an existing favorite replaces it instead
                    // of failing.
                    rowId = db.insertWithOnConflict("favorite_resource", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    Logger.info(TAG, "insert FAVORITE_RESOURCE :: gridId = " + rowId);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null, false);
                        // A favorite change alters the parent_path column of the category join
                        // queries, so observers of the bduss-tagged category URI are notified too.
                        getContext().getContentResolver().notifyChange(CategoryResourceUri.getBdussUri(bduss), null, false);
                    }
                    result = FavoriteResourceUri.getItemUri(String.valueOf(rowId));
                    break;
                case 601:
                    rowId = db.insert("offline_resource", null, values);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null, false);
                    }
                    result = OfflineResourceUri.getItemUri(rowId);
                    break;
                case 701:
                    rowId = db.insert("history_resource", null, values);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null, false);
                    }
                    result = HistoryResourceUri.getItemUri(rowId);
                    break;
                case 801:
                    rowId = db.insert("transfer_file_resource", null, values);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null, false);
                    }
                    result = TransferFileResourceUri.getItemUri(rowId);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URL " + uri);
            }
        }

        return result;
    }

    /**
     * Delete the data specified by selection.
     *
     * @param uri           : Content URI
     * @param selection:    A filter to apply to rows before deleting in SQL.
     *                      e.g. "column1 = ?" or "column2 IS NULL".
     * @param selectionArgs You may include ?s in selection.
     * @return int: delete rows number, 1 when a whole table is cleared, -1 when the user does not match
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Defaults to 1, which the whole-table cases (201, 304, 403, 701) return however many rows
        // they removed.
        int retVal = 1;
        Logger.info(TAG, "delete ::uri= " + uri + " selection = " + selection + " selection");
        ResourcesDatabaseHelper openHelper = ensureOpenHelper();
        String bduss = ResourcesContract.getBdussParam(uri);
        // -1 signals a missing helper or a bduss mismatch, which keeps it apart from a zero-row
        // delete.
        if (openHelper == null || !isCurrentUser(bduss)) {
            return -1;
        }

        SQLiteDatabase db = openHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);

        // One builder serves whichever single table the matched case sets.
        QueryBuilder builder = new QueryBuilder();
        switch (match) {
            case 201:
                // Clears the whole table with raw SQL and sends no change notification.
                db.execSQL("delete from carousel_figure");
                break;
            case 301:
                builder.table("category_resource");
                // Uses the caller's selection; the returned row count decides whether observers
                // are notified.
                retVal = builder.where(selection, selectionArgs).delete(db);
                if (retVal > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                    getContext().getContentResolver().notifyChange(CategoryResourceUri.getBdussUri(bduss), null, false);
                }
                Logger.info(TAG, "delete(uri=" + uri + ") retVal：" + retVal);
                break;
            case 304:
                // all_category_resource clears every category row, also without notification.
                db.execSQL("delete from category_resource");
                break;
            case 401:
                builder.table("favorite_resource");
                retVal = builder.where(selection, selectionArgs).delete(db);
                if (retVal > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                    getContext().getContentResolver().notifyChange(CategoryResourceUri.getBdussUri(bduss), null, false);
                }
                Logger.info(TAG, "delete(uri=" + uri + ") retVal：" + retVal);
                break;
            case 403:
                db.execSQL("delete from favorite_resource");
                Logger.info(TAG, "delete::ALL_FAVORITE_RESOURCE ");
                break;
            case 601:
                builder.table("offline_resource");
                retVal = builder.where(selection, selectionArgs).delete(db);
                if (retVal > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                Logger.info(TAG, "delete(uri=" + uri + ") retVal：" + retVal);
                break;
            case 701:
                // History is cleared entirely whatever selection is passed, and observers are
                // notified unconditionally.
                db.execSQL("delete from history_resource");
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            case 802:
                builder.table("transfer_file_resource");
                // Deletes only the rows of the task named in the path; the caller's selection is
                // ignored.
                retVal = builder.where("task_id=?", String
                        .valueOf(TransferFileResourceUri.getTaskId(uri))).delete(db);
                if(retVal > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                Logger.info(TAG, "delete(uri=" + uri + ") retVal：" + retVal);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return retVal;
    }

    /**
     * Returned by update after the databases URI closes the database.
     */
    private static final int UPDATE_OK = 1;

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Stays -1 when the helper is missing or the bduss does not match.
        int retVal = -1;
        final int match = uriMatcher.match(uri);
        // The databases URI skips the bduss check: it closes the helper, notifies observers of the
        // URI and returns UPDATE_OK. The next call reopens the helper for whichever account is
        // current.
        if (match == 100) {
            closeOpenHelper();
            getContext().getContentResolver().notifyChange(uri, null, false);
            Logger.info(TAG, "close database");
            retVal = UPDATE_OK;
            return retVal;
        }

        ResourcesDatabaseHelper openHelper = ensureOpenHelper();
        if (openHelper == null || !isCurrentUser(ResourcesContract.getBdussParam(uri))) {
            return retVal;
        }

        SQLiteDatabase db = openHelper.getWritableDatabase();
        QueryBuilder builder = new QueryBuilder();
        // Only offline_resource rows can be updated; any other code throws.
        switch (match) {
            case 601:
                builder.table("offline_resource");
                retVal = builder.where(selection, selectionArgs).update(db, values);
                if (retVal > 0) {
                    getContext().getContentResolver().notifyChange(uri, null, false);
                }
                Logger.info(TAG, "update offline resource" + retVal);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return retVal;
    }

    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation>
                                                                   operations) throws OperationApplicationException {
        ContentProviderResult[] results = null;
        ResourcesDatabaseHelper openHelper = ensureOpenHelper();
        if (openHelper == null) {
            closeOpenHelper();
            Logger.info(TAG, "applyBatch() openHelper is null,because user logout");
            results = new ContentProviderResult[0];
            return results;
        }

        boolean needSleep = false;
        // false once the transaction has already been ended inside the loop
        boolean needEndTransaction = true;
        // Sizes the result array; entries stay null for operations never reached.
        int OP_COUNT = operations.size();
        // Operations before index 10 never use the long 100 ms yield delay.
        int NORMAL_YIELD_BATCH_SIZE = 10;
        results = new ContentProviderResult[OP_COUNT];
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // All operations share one transaction, so an exception before any yield rolls back the
        // whole batch when the finally block ends it.
        db.beginTransaction();
        try {

            for (int i = 0; i < OP_COUNT; i++) {
                ContentProviderOperation operation = operations.get(i);
                Uri uri = operation.getUri();
                String bduss = ResourcesContract.getBdussParam(uri);
                String curBduss = AccountUtils.getInstance().getBduss();
                // Aborts when no account is logged in or the operation names a different bduss. An
                // operation with no bduss passes here, but insert, delete and update still reject
                // it through their own user check.
                if (TextUtils.isEmpty(curBduss)
                        || (!TextUtils.isEmpty(bduss) && !bduss.equals(curBduss))) {
                    Logger.info(TAG, "applyBatch() user is logout");
                    needEndTransaction = false;
                    try {
                        // Ending the transaction without marking success rolls back the
                        // uncommitted operations before the helper is closed and the exception
                        // thrown.
                        db.endTransaction();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "applyBatch", e);
                    }
                    closeOpenHelper();
                    throw new OperationApplicationException("user is logout");
                }
                final int match = uriMatcher.match(uri);
                // Ending the transaction before applying the databases operation rolls back the
                // uncommitted earlier operations and lets that update close the helper with no
                // transaction open. Results after index i stay null.
                if (match == 100) {
                    needEndTransaction = false;
                    try {
                        db.endTransaction();
                        Logger.info(TAG, "close db");
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "applyBatch", e);
                    }
                    results[i] = operation.apply(this, results, i);
                    return results;
                }
                results[i] = operation.apply(this, results, i);
                // isYield holds only from the eleventh operation on and only until the first
                // successful yield. For example, i = 10 sleeps 100 ms after yielding; after one
                // yield, every later check uses 10 ms.
                boolean isYield = (!needSleep) && (i >= NORMAL_YIELD_BATCH_SIZE);
                long sleepTime = (isYield) ? 100 : 10;
                // yieldIfContendedSafely commits the work so far and starts a new transaction when
                // another thread waits on the database, so operations before a yield are kept even
                // if a later one fails.
                if (db.yieldIfContendedSafely(sleepTime) && isYield) {
                    Logger.info(TAG, "isYield, sleep:" + sleepTime);
                    needSleep = true;
                }
            }

            // Marks the transaction successful so the finally block's endTransaction commits it.
            db.setTransactionSuccessful();
            return results;

        } finally {
            try {
                // Skipped when the loop already ended the transaction, so endTransaction is not
                // called twice. An IllegalStateException from it is only logged.
                if (needEndTransaction) {
                    db.endTransaction();
                }
                Logger.info(TAG, "endTransaction");
            } catch (IllegalStateException e) {
                Logger.error(TAG, "applyBatch", e);
            }
        }
    }

    /**
     * Strips one optional pair of outer parentheses, splits on commas, skips blank items and
     * writes each item back as a parsed int. So " (3, 5,,7) " becomes (3,5,7) and null becomes (),
     * while a non-integer item throws NumberFormatException. Only integers reach the SQL built
     * from the result.
     */
    private static String buildCategoryList(String list) {
        String trimmed = list == null ? "" : list.trim();
        if (trimmed.startsWith("(")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.endsWith(")")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        StringBuilder sb = new StringBuilder("(");
        boolean first = true;
        for (String item : trimmed.split(",")) {
            String value = item.trim();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (!first) {
                sb.append(',');
            }
            sb.append(Integer.parseInt(value));
            first = false;
        }
        return sb.append(')').toString();
    }

    /**
     * Closes the helper and clears the field, so the next ensureOpenHelper call builds a helper
     * for the uid current at that time.
     */
    private void closeOpenHelper() {
        if (openHelper != null) {
            openHelper.close();
            Logger.info(TAG, "mOpenHelper = null");
            openHelper = null;
        }
    }


    /**
     * Supports only the category-by-id and favorite-by-parent-path codes; any other code throws
     * UnsupportedOperationException.
     */
    private QueryBuilder buildQueryBuilder(Uri uri, int match) {
        QueryBuilder builder = new QueryBuilder();
        switch (match) {
            case 302:
                final int categoryNo = CategoryResourceUri.getCategoryId(uri);
                // The category id is bound as a selection argument rather than concatenated into
                // the SQL.
                builder.table("category_resource")
                        .where("category=?", String.valueOf(categoryNo));
                break;
            case 402:
                final String parentpath = FavoriteResourceUri.getParentPath(uri);
                builder.table("favorite_resource").where("parent_path=?", parentpath);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return builder;
    }
}
