/*
 * Stores search history rows (text, count, time) in the SearchHistory table of netdisk.db and
 * offers add, query, count-increase, existence-check and clear operations. The constructor opens
 * one writable database that every operation uses; if opening fails the field stays null, and the
 * record helpers catch the resulting exceptions, so operations return -1, 0, false or a null
 * cursor. Each public operation holds a fair ReentrantLock around the private insert, update,
 * query and delete helpers. Every read goes through queryRecords, which caps results at 5 rows
 * through a LIMIT clause built in rawQueryRecords. A version upgrade drops and recreates the
 * table.
 */
package com.baidu.netdisk.search;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

import java.util.concurrent.locks.ReentrantLock;

public class SearchDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "SearchDBHelper";

    private static final String DATABASE_NAME = "netdisk.db";

    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_SEARCH = "SearchHistory";

    /**
     * Fair lock, so waiting threads get it in arrival order; addSearchHistory additionally holds
     * the object monitor.
     */
    private final ReentrantLock dbLock = new ReentrantLock(true);

    private SQLiteDatabase database;

    public SearchDBHelper(Context context) {
        super(context, DATABASE_NAME, null , DATABASE_VERSION);
        try {
            // Opening here triggers onCreate or onUpgrade when the file is new or at an older
            // version.
            database = getWritableDatabase();
        } catch (IllegalStateException e) {
            Logger.w(TAG, "can't getWritableDatabase");
            database = null;
        } catch (SQLiteException e) {
            Logger.w(TAG, "can't getWritableDatabase");
            database = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "SQLiteOpenHelper create tables!!");

        try {
            // _ID is AUTOINCREMENT, so generated ids start at 1 and are never negative.
            db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (" + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "SearchedText" + " TEXT," + "SearchedCount" + " INTEGER,"
                    + "SearchedTime" + " INTEGER" + ");");
        } catch (Exception e) {
            // A failure such as the table already existing is only logged and does not abort
            // opening.
            Logger.i(TAG, e.getMessage());
        }

    }

    /**
     * Overriding with an empty body replaces SQLiteOpenHelper's default, which throws on a
     * downgrade, so an older version keeps the existing data.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logger.e(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

        // Upgrading discards every stored history row before recreating the empty table.
        final String dropSearchTableSql = "DROP TABLE IF EXISTS " + TABLE_SEARCH + ";";
        db.execSQL(dropSearchTableSql);
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        super.close();
        database.close();
    }

    /**
     * Always inserts a new row with count 1 and returns its row id, or -1 on null, empty or
     * failing input; an existing identical text gets a second row.
     */
    public synchronized long addSearchHistory(String text) {
        if (text == null) {
            return -1;
        }

        if (NetDiskUtils.isNullOrEmpty(text)) {
            return -1;
        }

        long rowId;

        try {
            dbLock.lock();

            ContentValues values = new ContentValues();
            values.put("SearchedText", text);
            values.put("SearchedCount", 1);
            values.put("SearchedTime", System.currentTimeMillis());
            rowId = insertRecord(values);

            // Only logs the URI; no ContentResolver notification is sent here.
            Logger.i(TAG, "notifyChange uri: " + ContentUris.withAppendedId(SearchHistoryColumns.CONTENT_URI, rowId));
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            rowId = -1L;
        } finally {
            dbLock.unlock();
        }

        return rowId;
    }

    /**
     * text is used as the raw WHERE clause, not as a value to match; null or empty selects all
     * rows. Returns up to 5 rows newest first, or null on error, and the caller must close the
     * cursor.
     */
    public Cursor querySearchHistory(String text) {
        Cursor c = null;

        try {
            dbLock.lock();

            c = queryRecords(null, text, null, "SearchedTime  desc");
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        } finally {
            dbLock.unlock();
        }

        return c;
    }

    /**
     * Finds the newest row with exactly this text and sets its time to now and its count to the
     * stored count plus one, e.g. 3 becomes 4. Returns the number of rows updated, or -1 on bad
     * input or a null cursor.
     */
    public long increaseSearchCount(String text) {
        if (text == null) {
            return -1;
        }

        if (NetDiskUtils.isNullOrEmpty(text)) {
            return -1;
        }

        long lastId = -1;
        long searchCount = 0;
        long updatedRows = -1;

        try {
            dbLock.lock();

            String selection = "SearchedText =?";
            Cursor c = queryRecords(null, selection, new String[] { text }, "SearchedTime  desc");

            // Returning inside try still runs the finally block, so the lock is released.
            if (c == null) {
                return -1;
            }

            // On a fresh cursor moveToNext lands on the first row, so only the most recent
            // duplicate is updated.
            if (c.moveToNext()) {
                lastId = c.getLong(c.getColumnIndex(android.provider.BaseColumns._ID));
                searchCount = c.getLong(c.getColumnIndex("SearchedCount")) + 1;
            } else {
                // With no match the update targets _id=-1, which no AUTOINCREMENT row has, so the
                // result is 0.
                lastId = -1;
                searchCount = 0;
            }
            c.close();

            ContentValues values = new ContentValues();
            values.put("SearchedTime", System.currentTimeMillis());
            values.put("SearchedCount", searchCount);

            Logger.i(TAG, "Update history of search History!");

            updatedRows = updateRecord(lastId + "",values);

            Logger.i(TAG, "notifyChange uri: " + ContentUris.withAppendedId(SearchHistoryColumns.CONTENT_URI, lastId));
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            updatedRows = -1;
        } finally {
            dbLock.unlock();
        }

        return updatedRows;
    }

    /**
     * True when at least one row has exactly this text; a query exception also reports true.
     */
    public boolean hasSearchHistory(String text) {
        boolean has = false;

        if (text == null) {
            return false;
        }

        if (NetDiskUtils.isNullOrEmpty(text)) {
            return false;
        }

        try {
            dbLock.lock();

            String selection = "SearchedText =?";
            Cursor c = queryRecords(null, selection, new String[] { text }, "SearchedTime  desc");

            if (c == null) {
                has = false;
                return has;
            }

            if (!c.moveToFirst()) {
                c.close();
                has = false;
            } else {
                c.close();
                has = true;
            }

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            has = true;
        } finally {
            dbLock.unlock();

        }
        return has;
    }

    /**
     * A null selection deletes every row in the table.
     */
    public void clearSearchHistory() {
        try {
            dbLock.lock();

            deleteRecords((String) null, null);

            Logger.i(TAG, "Detele all search history!");

            Logger.i(TAG, "notifyChange uri: " + SearchHistoryColumns.CONTENT_URI);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        } finally {
            dbLock.unlock();
        }

    }

    /**
     * Null or empty values return 0 without inserting; a failed insert returns -1.
     */
    private long insertRecord(ContentValues values) {
        long rowId = -1L;
        try {
            if (values != null && values.size() > 0) {
                try {
                    rowId = database.insert(TABLE_SEARCH, null, values);
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                }
            } else {
                rowId = 0;
            }
            return rowId;
        } finally {
        }
    }

    private long updateRecord(String id, ContentValues values) {
        try {
            long rowId = -1L;
            try {
                // Despite the variable name this holds the number of updated rows; the id string
                // is concatenated into the WHERE clause.
                rowId = database.update(TABLE_SEARCH, values, android.provider.BaseColumns._ID + "=" + id, null);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            return rowId;

        } finally {
        }
    }

    private Cursor queryRecordsWithLimit(String[] projection, String selection, String[] selectionArgs, String sortOrder, int startRowId, int endRowId) {
        try {
            Cursor cursor = null;
            try {
                // Any exception is logged and turned into a null cursor for the caller.
                cursor = rawQueryRecords(database, projection, selection, selectionArgs, sortOrder, startRowId, endRowId);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }

            return cursor;
        } finally {
        }
    }

    private Cursor rawQueryRecords(SQLiteDatabase database, String[] projection, String selection,
                                           String[] selectionArgs, String sortOrder, int startRowId, int endRowId) {
        Cursor cursor = null;
        try {
            StringBuilder columnBuilder = new StringBuilder();
            // Joins the projection with commas and strips the trailing one; a null or empty
            // projection selects every column.
            if (projection == null || projection.length == 0) {
                columnBuilder.append("*");
            } else {
                for (int i = 0; i < projection.length; i++) {
                    columnBuilder.append(projection[i] + ",");
                }

                if (columnBuilder.length() > 0) {
                    columnBuilder.delete(columnBuilder.length() - 1, columnBuilder.length());
                } else {
                    columnBuilder.append("*");
                }
            }

            // Without an order, rows come newest id first.
            if (sortOrder == null || NetDiskUtils.isNullOrEmpty(sortOrder)) {
                sortOrder = "_id DESC";
            }

            String formatLimit = "";

            // Appends two bind values after the caller's arguments for SQLite's LIMIT offset,count
            // form, so endRowId acts as a row count: arguments ["abc"] with 0 and 5 become
            // ["abc","0","5"], skipping none and returning at most 5.
            if (startRowId > -1) {
                formatLimit = "limit ?,?";
                String[] selectionArgs2 = null;
                if (selectionArgs == null) {
                    selectionArgs2 = new String[2];
                } else {
                    selectionArgs2 = new String[selectionArgs.length + 2];

                    for (int j = 0; j < selectionArgs.length; j++) {
                        selectionArgs2[j] = selectionArgs[j];
                    }
                }
                selectionArgs = selectionArgs2;

                int index = selectionArgs.length - 2;
                selectionArgs[index++] = String.valueOf(startRowId);
                selectionArgs[index] = String.valueOf(endRowId);
            }

            // An always-true condition keeps the WHERE clause valid when no selection is given.
            if (selection == null || NetDiskUtils.isNullOrEmpty(selection)) {
                selection = " 1=1 ";
            }

            StringBuilder sqlBuild = new StringBuilder();
            sqlBuild.append("SELECT ");
            sqlBuild.append(columnBuilder.toString());
            sqlBuild.append(" FROM ");
            sqlBuild.append(TABLE_SEARCH);
            sqlBuild.append(" WHERE ");
            sqlBuild.append(selection);
            sqlBuild.append(" ORDER BY ");
            sqlBuild.append(sortOrder + " ");
            sqlBuild.append(formatLimit);

            // For increaseSearchCount this runs SELECT * FROM SearchHistory WHERE SearchedText =?
            // ORDER BY SearchedTime desc limit ?,?; an SQLException is logged and yields a null
            // cursor.
            cursor = database.rawQuery(sqlBuild.toString(), selectionArgs);
        } catch (SQLException e) {
            Logger.w(TAG, e.getMessage());
        }

        return cursor;
    }

    /**
     * Every query is limited to the first 5 rows of the ordered result.
     */
    private Cursor queryRecords(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return queryRecordsWithLimit(projection, selection, selectionArgs, sortOrder, 0, 5);
    }

    /**
     * Returns the number of deleted rows, or -1 when the delete throws.
     */
    private long deleteRecords(String selection, String[] selectionArgs) {
        try {
            long rowId = -1L;
            try {
                rowId = database.delete(TABLE_SEARCH, selection, selectionArgs);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            return rowId;
        } finally {
        }
    }
}
