/*
 * Wraps a SQLiteOpenHelper that a subclass supplies, offering insert, update, delete, query and a
 * begin/commit transaction pair. Each call fetches the database from dbHelper. When no helper has
 * been set, a call logs an error and returns a fallback instead: -1 for insert and update, 0 for
 * delete, null for query. Transactions are bound to the calling thread, so beginTransaction, the
 * writes and commitTransaction must all run on one thread.
 */
package com.baidu.netdisk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.util.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SQLite数据库处理类
 *
 */
public abstract class SQLiteDBHandler {

    /** 数据库连接类 */
    protected SQLiteOpenHelper dbHelper;

    /** 单线程执行器 */
    protected Executor singleThreadExecutor;

    /** 线程池执行器 */
    protected Executor cachedThreadPool;

    /**
     * The context is not used here; dbHelper stays null until the subclass constructor assigns it.
     */
    SQLiteDBHandler(Context context) {
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        singleThreadExecutor = Executors.newSingleThreadExecutor(threadFactory);
        cachedThreadPool =Executors.newCachedThreadPool(threadFactory);
    }

    /**
     * 将数据插入到数据库
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        long res = -1;
        if(dbHelper != null) {
        	// insertOrThrow raises SQLException on failure, so -1 comes back only when no helper
        	// is set.
        	res = dbHelper.getWritableDatabase().insertOrThrow(table, nullColumnHack, values);
        } else {
        	Logger.error("SQLiteDBHandler", "Database is not opened");
        }
        return res;
    }

    public int update(String table, ContentValues values, String whereClause,
                       String[] whereArgs) {
        int res = -1;
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                res = db.update(table, values, whereClause, whereArgs);
            } catch (SQLiteDiskIOException e) {
                // A disk I/O error is logged and returns -1, the same value as an unopened
                // database; other exceptions propagate.
                Logger.warn("SQLiteDBHandler","",e);
            }
        } else {
            Logger.error("SQLiteDBHandler", "mDBnull,Database is not opened");
        }
        return res;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        int res = 0;
        if(dbHelper != null) {
	        SQLiteDatabase db = dbHelper.getWritableDatabase();
	        res = db.delete(table, whereClause, whereArgs);
        } else {
        	Logger.error("SQLiteDBHandler", "Database is not opened");
        }
        return res;
    }

    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        Cursor cursor = null;
        if(dbHelper != null) {
	        // The caller owns the returned cursor and must close it, as AlbumDB does in its
	        // finally blocks.
	        SQLiteDatabase db = dbHelper.getReadableDatabase();
	        cursor = db.query(table, columns, selection, selectionArgs,
	                groupBy, having, orderBy);
        } else {
            Logger.error("SQLiteDBHandler", "Database is not opened");
        }
        return cursor;
    }

    /**
     * 开始事务
     */
    public void beginTransaction() {
        if(dbHelper != null) {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            // Writes made on this thread after this call belong to the transaction until
            // commitTransaction ends it.
            sqLiteDatabase.beginTransaction();
        } else {
            Logger.error("SQLiteDBHandler", "Database is not opened");
        }
    }

    /**
     * 提交事务
     */
    public void commitTransaction() {
        // Marking success and ending happen together, so everything written since
        // beginTransaction is committed.
        if (dbHelper != null) {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                // Throws IllegalStateException when this thread has no open transaction, so
                // beginTransaction must come first.
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
        } else {
            Logger.error("SQLiteDBHandler", "Database is not opened");
        }
    }
}
