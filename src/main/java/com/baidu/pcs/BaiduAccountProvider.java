/*
 * Serves one SQLite table, accountInfo in accountinfo.db, where query, update and delete accept
 * only the /accountInfo path; the other registered paths are recognised only by getType.
 * DatabaseHelper creates the table on first open and drops and recreates it on a version upgrade,
 * discarding stored rows. insert deletes every existing row before adding the new one, so at most
 * one account is kept. Successful writes call notifyChange so observers of the URI, including
 * cursors returned by query, are told to reload.
 */
package com.baidu.pcs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

public class BaiduAccountProvider extends ContentProvider
{

    private static final String TAG = "BDPCSSSOSDK";

    public static final String AUTHORITY = "com.baidu.pcs.sso.providers.acoountprovider";

    private static final Uri CONTENT_URI
            = Uri.parse("content://" + AUTHORITY + "/accountInfo");

    /**
     * Match codes from sUriMatcher; only INFO reaches the database, and the other codes only
     * select the item MIME type in getType.
     */
    private static final int INFO = 1;
    private static final int USERNAME = 2;
    private static final int TOKEN = 3;
    private static final int EXPIRES = 4;
    private static final int BDUSS = 5;

    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    private static final String DATABASE_NAME = "accountinfo.db";

    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_NAME = "accountInfo";

    private static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/vnd.baidu.accountinfoprovider";
    private static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/vnd.baidu.accountinfoprovider";

    static
    {
        sUriMatcher.addURI(AUTHORITY, "accountInfo", INFO);
        sUriMatcher.addURI(AUTHORITY, "accountInfo/username", USERNAME);
        sUriMatcher.addURI(AUTHORITY, "accountInfo/token", TOKEN);
        sUriMatcher.addURI(AUTHORITY, "accountInfo/expires", EXPIRES);
        sUriMatcher.addURI(AUTHORITY, "accountInfo/dbuss", BDUSS);
    }

    /**
     * Set in onCreate, which the platform runs before any other provider call, so the other
     * methods use it without a null check.
     */
    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate()
    {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        String orderBy;
        // Null and empty sort orders both become null, leaving row order to SQLite.
        if (TextUtils.isEmpty(sortOrder))
        {
            orderBy = null;
        }
        else
        {
            orderBy = sortOrder;
        }

        switch (sUriMatcher.match(uri))
        {
        case INFO:
            Cursor c = db.query(TABLE_NAME, projection, selection,
                    selectionArgs, null, null, orderBy);
            if (c != null)
            {
                // Ties the cursor to the requested URI so the notifyChange calls in insert, update
                // and delete reach it.
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return c;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * 
     * 当用户用insert方法的时候，这个就是用来存储用户相应的数据请求的
     * 
     * 
     * @param uri
     * @param initialValues
     * @return
     * 
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        Uri result = null;

        if (initialValues == null)
        {
            Log.d(TAG,
                    "add account info to db: ContentValues values is null");
            return null;
        }

        long rowId = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // 不考虑过多账户的问题，账户信息将永远只有一份
        delete(uri, null, null);

        // insert does not match uri itself, but the preceding delete throws for anything but the
        // INFO path, so only that URI gets here. SQLiteDatabase.insert returns -1 on failure and
        // rowids start at 1, hence the positive test.
        rowId = db.insert(TABLE_NAME, null, initialValues);

        if (rowId > 0)
        {
            // The row URI is built on CONTENT_URI, not on the caller's uri; rowId 3 gives the
            // /accountInfo URI with /3 appended.
            result = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(result, null);
        }
        else
        {
            Log.e(TAG, "Failed to insert row into " + TABLE_NAME + " table" + uri);
        }

        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs)
    {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri))
        {
        case INFO:
            // Observers are notified even when count is 0, whereas delete notifies only when rows
            // were removed.
            int count = db.update(TABLE_NAME, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs)
    {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri))
        {
        case INFO:
            // A null where removes every row; insert depends on this to keep a single account.
            int count = db.delete(TABLE_NAME, where, whereArgs);
            if (count > 0)
            {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri)
    {
        Log.d(TAG, "getType:" + BaiduAccountProvider.sUriMatcher.match(uri));
        // The collection path gets the dir type; the field sub-paths get the item type even though
        // query cannot serve them.
        switch (BaiduAccountProvider.sUriMatcher.match(uri))
        {
        case INFO:
            return CONTENT_TYPE;
        case USERNAME:
        case TOKEN:
        case EXPIRES:
        case BDUSS:
            return BaiduAccountProvider.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {

        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // _ID as INTEGER PRIMARY KEY aliases SQLite's rowid, which is the rowId insert
            // returns. Under SQLite's affinity rules the declared type STRING gives NUMERIC
            // affinity, so a number-like value such as an expiry of "3600" is stored as an
            // integer, though getString still returns it as text.
            String sql = "CREATE TABLE accountInfo " + "("+  BaseColumns._ID + " INTEGER PRIMARY KEY"
                    + ",username STRING, token STRING, bduss STRING, " 
                    + "expires STRING" 
                    + ");";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Runs when DATABASE_VERSION is above the stored version; the saved account is dropped
            // rather than migrated, so it must be added again.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
