/*
 * Wraps one SQLiteDatabase with helpers for insert, delete, update, replace, queries and manual
 * transactions, plus executors that run BaiduSQLiteTask work off the caller's thread. A subclass
 * supplies mDatabaseHelper, and open() takes a writable database from it and caches that in mDB,
 * which every helper reads. The synchronous helpers never open anything themselves, so they act
 * only after open() or a run method has set mDB. Otherwise they log and return a default of 0, -1
 * or null. Transactions queue on one thread, while queries run in parallel on a pool.
 */
package com.baidu.commoncontact.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class BaiduAbstractDBHandler {

    private static final String TAG = "SQLiteDBHandler";
    /**
     * Shared by the calling thread and both executors; open() sets it and close() clears it.
     */
    protected SQLiteDatabase mDB = null;
    /**
     * Nothing here assigns it, so open() returns null until a subclass sets it.
     */
    protected SQLiteOpenHelper mDatabaseHelper = null;
    /**
     * Single thread, so async transactions run one at a time in the order they were submitted.
     */
    protected Executor mExecutor = null;
    /**
     * Cached pool, so queries can overlap each other and a running transaction.
     */
    protected Executor mQueryExecutor = null;

    /**
     * Builds only the two executors; the helper and the database are left for the subclass and
     * open().
     */
    public BaiduAbstractDBHandler(Context context) {
        ThreadFactory factory = Executors.defaultThreadFactory();
        mExecutor = Executors.newSingleThreadExecutor(factory);
        mQueryExecutor = Executors.newCachedThreadPool(factory);
    }

    public BaiduAbstractDBHandler(Context context, String name, int version) {
        ThreadFactory factory = Executors.defaultThreadFactory();
        mExecutor = Executors.newSingleThreadExecutor(factory);
        mQueryExecutor = Executors.newCachedThreadPool(factory);
    }

    /**
     * A database that is set but closed is skipped without a log; only a null mDB is logged.
     */
    public void beginTransaction() {
        if (mDB != null) {
            if (mDB.isOpen()) {
                mDB.beginTransaction();
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
    }

    /**
     * 释放数据库连接
     */
    protected void close() {
        // Nulling the field lets the next open() get a fresh database from the helper.
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
            mDB = null;
        }
    }

    /**
     * Returns 0 when there is no database, which is the same value as "no rows matched".
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        int result = 0;
        if (mDB != null) {
            if (mDB.isOpen()) {
                result = mDB.delete(table, whereClause, whereArgs);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return result;
    }

    public void endTransaction() {
        if (mDB != null) {
            if (mDB.isOpen()) {
                mDB.endTransaction();
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
    }

    /**
     * Marks and ends the transaction in one call; any exception, such as no transaction being
     * active, is logged and swallowed, so the caller cannot see the failure.
     */
    public void endTransactionSuccessful() {
        if (mDB != null) {
            if (mDB.isOpen()) {
                try {
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                } catch (Exception e) {
                    BaiduLogUtil.e(TAG, e.getMessage());
                    BaiduLogUtil.printException(e);
                }
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
    }

    /**
     * SQL errors are only logged, so a failed statement looks the same as a successful one to the
     * caller.
     */
    public void execSQL(String sql) {
        if (mDB != null) {
            if (mDB.isOpen()) {
                try {
                    mDB.execSQL(sql);
                } catch (SQLException e) {
                    BaiduLogUtil.e(TAG, e.getMessage());
                    BaiduLogUtil.printException(e);
                }
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
    }

    /**
     * Without a database it returns -1, the same value SQLiteDatabase.insert uses for a failed
     * insert.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        long result = -1;
        if (mDB != null) {
            if (mDB.isOpen()) {
                result = mDB.insert(table, nullColumnHack, values);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return result;
    }

    /**
     * Opens only when nothing is cached; a cached mDB is returned even if it has since been
     * closed, so callers check isOpen. On SQLiteException mDB stays null and null is returned.
     */
    protected SQLiteDatabase open() {
        if (mDB == null && mDatabaseHelper != null) {
            try {
                mDB = mDatabaseHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                BaiduLogUtil.e(TAG, e.getMessage());
                BaiduLogUtil.printException(e);
            }
        }
        return mDB;
    }

    /**
     * The caller owns the returned cursor and must close it; null means no open database.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        if (mDB != null) {
            if (mDB.isOpen()) {
                return mDB.rawQuery(sql, selectionArgs);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return null;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        if (mDB != null) {
            if (mDB.isOpen()) {
                return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return null;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        if (mDB != null) {
            if (mDB.isOpen()) {
                return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return null;
    }

    /**
     * Returns -1 when there is no database, matching the failure value of insert.
     */
    public long replace(String table, String nullColumnHack, ContentValues values) {
        long result = -1;
        if (mDB != null) {
            if (mDB.isOpen()) {
                result = mDB.replace(table, nullColumnHack, values);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return result;

    }

    /**
     * The task runs on a pool thread and gets the handler for posting results; if no database can
     * be opened the task never runs and the handler gets nothing.
     */
    public void runQueryAsync(final BaiduSQLiteTask query, final Handler handler) {
        mQueryExecutor.execute(new Runnable() {
            public void run() {
                SQLiteDatabase db = open();
                if (db != null && db.isOpen()) {
                    query.runQuery(db, handler);
                }
            }
        });
    }


    public void runTransactionAsync(final BaiduSQLiteTask transaction) {
        runTransactionAsync(transaction, null);
    }


    /**
     * Runs on mExecutor, so transactions submitted this way never overlap each other.
     */
    public void runTransactionAsync(final BaiduSQLiteTask transaction, final Handler handler) {
        mExecutor.execute(new Runnable() {
            public void run() {
                SQLiteDatabase db = open();
                if (db != null && db.isOpen()) {
                    transaction.runTransaction(db, handler);
                }
            }
        });
    }

    /**
     * Runs on the calling thread instead of mExecutor, so it is not ordered against async
     * transactions still queued.
     */
    public void runTransactionSync(BaiduSQLiteTask transaction) {
        SQLiteDatabase db = open();
        if (db != null && db.isOpen()) {
            transaction.runTransaction(db, null);
        }
    }

    public void setTransactionSuccessful() {
        if (mDB != null) {
            if (mDB.isOpen()) {
                try {
                    mDB.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    BaiduLogUtil.e(TAG, e.getMessage());
                    BaiduLogUtil.printException(e);
                }
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
    }

    /**
     * Returns -1 when there is no database, unlike delete's 0; only disk I/O errors are caught,
     * and other SQLite exceptions reach the caller.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int result = -1;
        if (mDB != null) {
            if (mDB.isOpen()) {
                try {
                    result = mDB.update(table, values, whereClause, whereArgs);
                } catch (SQLiteDiskIOException e) {
                    BaiduLogUtil.v(TAG, e.toString());
                    BaiduLogUtil.printException(e);
                }
            }
        } else {
            BaiduLogUtil.e(TAG, "mDBnull,Database is not opened");
        }
        return result;
    }
}
