/*
 * Wraps an SQLiteDatabase obtained through mDatabaseHelper, which is never assigned here, so
 * open() does nothing until it is set. open() lazily gets a writable database and close() drops
 * it, allowing a later reopen. The synchronous helpers act only when mDB is already open;
 * otherwise they return a default: -1 for insert, replace and update, 0 for delete, and null for
 * cursors. They log only when mDB is null. BaiduSQLiteTask work runs in one of three ways:
 * runTransactionAsync on a single-thread executor, runQueryAsync on a cached pool, and
 * runTransactionSync on the caller's thread.
 */
package com.baidu.common.db;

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

/**
 * 采用android sdk的SQLite实现
 * 
 * 
 */
public abstract class BaiduAbstractDBHandler {
    private static final String TAG = "SQLiteDBHandler";
    
    /**
     * Null until open() succeeds and again after close(); every helper checks it before use.
     */
    protected SQLiteDatabase mDB = null;
    protected SQLiteOpenHelper mDatabaseHelper = null;
    
    /**
     * A single thread, so queued transactions never overlap and run in submission order.
     */
    protected Executor mExecutor = null;
    /**
     * A cached pool, so queued queries may run concurrently on separate threads.
     */
    protected Executor mQueryExecutor = null;
    
    /**
     * Both constructors only create the executors; context, dbName and version are not used.
     */
    public BaiduAbstractDBHandler(Context context) {
        ThreadFactory factory = Executors.defaultThreadFactory();
        mExecutor = Executors.newSingleThreadExecutor(factory);
        mQueryExecutor = Executors.newCachedThreadPool(factory);
    }
    
    public BaiduAbstractDBHandler(Context context, String dbName, int version) {
        ThreadFactory factory = Executors.defaultThreadFactory();
        mExecutor = Executors.newSingleThreadExecutor(factory);
        mQueryExecutor = Executors.newCachedThreadPool(factory);
    }
    
    /**
     * When mDB is non-null but closed, nothing happens and nothing is logged; only the null case
     * logs.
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
     * 数据库关闭，不能再做操作
     */
    protected void close() {
        // Setting mDB to null lets a later open() obtain a fresh database from the helper.
        if (null != mDB && mDB.isOpen()) {
            mDB.close();
            mDB = null;
        }
    }
    
    /**
     * ！外界注意捕获异常IllegalStateException
     * 
     * @param table
     *            删除哪一张表
     * @param whereClause
     *            条件
     * @param whereArgs
     *            条件中替换语句
     * @return 删除的总记录条数
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns 0 without deleting when the database is null or closed; SQLite exceptions
        // propagate to the caller.
        int count = 0;
        if (mDB != null) {
            if (mDB.isOpen()) {
                count = mDB.delete(table, whereClause, whereArgs);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return count;
    }
    
    /**
     * ！外界注意捕获异常IllegalStateException
     */
    public void endTransaction() {
        if (mDB != null) {
            if (mDB.isOpen()) {
                mDB.endTransaction();
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
    }
    
    public void endTransactionSuccessful() {
        if (mDB != null) {
            if (mDB.isOpen()) {
                try {
                    // Marks and ends the transaction in one step; any exception from either call
                    // is logged and swallowed, so the caller cannot tell whether the commit
                    // happened.
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction(); // must be called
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
     * 执行sql语句，SQLException在内部捕获并记录
     * 
     * @param sql
     *            需执行的sql
     */
    public void execSQL(String sql) {
        // Only SQLException is caught; when the database is closed, the statement is skipped
        // silently.
        if (mDB != null) {
            if (mDB.isOpen()) {
                try {
                    mDB.execSQL(sql);
                } catch (SQLException sqle) {
                    BaiduLogUtil.e(TAG, sqle.getMessage());
                    BaiduLogUtil.printException(sqle);
                }
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
    }
    
    /**
     * 插入一条记录
     * 
     * @param tableName
     *            表的名称。
     * @param nullColumnHack
     *            SQL 无法插入一个完全空的行，因为SQL语法的要求。如果向这个参数提供了特定列的名字，
     *            就可以把那个列的名字明确的设置为NULL，这样就避免了一个SQL错误。一般把这个参数设置为null就可以了。
     * @param values
     *            ContentValues 类型变量values 是一组键/值对。key 表示该列的名称，而 value 表示该列要插入的值。
     * @return 成功时，该方法将返回所插入行的行ID，失败时，它将返回 -1。
     */
    public long insert(String tableName, String nullColumnHack, ContentValues values) {
        // -1 matches SQLiteDatabase.insert's own failure value, so callers check a single value
        // for both "not open" and "insert failed".
        long nResult = -1;
        if (mDB != null) {
            if (mDB.isOpen()) {
                nResult = mDB.insert(tableName, nullColumnHack, values);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return nResult;
    }
    
    /**
     * 打开数据库（尚未打开时）
     */
    protected SQLiteDatabase open() {
        // Opens only when no database is held; a SQLiteException leaves mDB null, and the run*
        // methods check for that null.
        if ((mDB == null) && (mDatabaseHelper != null)) {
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
     * ！外界注意捕获异常IllegalStateException
     */
    public Cursor query(String sql, String[] nArgs) {
        // The caller owns the returned cursor and must close it; null means the database was not
        // open.
        Cursor cursor = null;
        if (mDB != null) {
            if (mDB.isOpen()) {
                cursor = mDB.rawQuery(sql, nArgs);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return cursor;
    }
    
    /**
     * ！外界注意捕获异常IllegalStateException
     * 
     * @param table
     *            表的名称。
     * @param columns
     *            查询时返回哪些字段，若要返回所有字段，可以使用null。
     * @param selection
     *            规定选择条件的过滤器（通常叫做 WHERE 子句）。可以在条件里使用 ?，并在
     *            selectionArgs 里使用合适的替换。
     * @param selectionArgs
     *            用于取代 selection 过滤器中的 ?
     * @param groupBy
     *            查询如何把行分组（通过 GROUP BY ）。
     * @param having
     *            规定选择分组的过滤器（通过 HAVING ）
     * @param orderBy
     *            查询如何对记录集进行排序（ORDER BY）。
     * @return Cursor
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        if (mDB != null) {
            if (mDB.isOpen()) {
                cursor = mDB.query(table, columns, selection, selectionArgs, groupBy, having,
                        orderBy);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return cursor;
    }
    
    /**
     * ！外界注意捕获异常IllegalStateException
     * 
     * @param table
     *            表的名称。
     * @param columns
     *            查询时返回哪些字段，若要返回所有字段，可以使用null。
     * @param selection
     *            规定选择条件的过滤器（通常叫做 WHERE 子句）。可以在条件里使用 ?，并在
     *            selectionArgs 里使用合适的替换。
     * @param selectionArgs
     *            用于取代 selection 过滤器中的 ?
     * @param groupBy
     *            查询如何把行分组（通过 GROUP BY ）。
     * @param having
     *            规定选择分组的过滤器（通过 HAVING ）
     * @param orderBy
     *            查询如何对记录集进行排序（ORDER BY）。
     * @param limit
     *            限定读取多少行
     * @return Cursor
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = null;
        if (mDB != null) {
            if (mDB.isOpen()) {
                cursor = mDB.query(table, columns, selection, selectionArgs, groupBy, having,
                        orderBy, limit);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return cursor;
    }
    
    /**
     * Same result convention as insert: the new row ID, or -1 on failure or when the database is
     * not open.
     */
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        long nResult = -1;
        if (mDB != null) {
            if (mDB.isOpen()) {
                nResult = mDB.replace(table, nullColumnHack, initialValues);
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
        return nResult;
    }
    
    public void runQueryAsync(final BaiduSQLiteTask query, final Handler handler) {
        // Queries run on the cached pool, so they can overlap each other and transactions on
        // mExecutor, all sharing the one mDB.
        mQueryExecutor.execute(new Runnable() {
            public void run() {
                SQLiteDatabase db = open();
                if (null != db && db.isOpen()) {
                    // If the database cannot be opened, the task is dropped and the handler is
                    // never called.
                    query.runQuery(db, handler);
                }
            }
        });
    }
    
    public void runTransactionAsync(BaiduSQLiteTask transaction) {
        // Passes a null handler, so the task has nowhere to post results.
        runTransactionAsync(transaction, null);
    }
    
    /**
     * 支持异步事务，若需返回值handler 不能等null
     * 
     * @param transaction
     *            要执行的事务
     */
    public void runTransactionAsync(final BaiduSQLiteTask transaction, final Handler handler) {
        mExecutor.execute(new Runnable() {
            public void run() {
                SQLiteDatabase db = open();
                if (null != db && db.isOpen()) {
                    transaction.runTransaction(db, handler);
                }
            }
        });
    }
    
    /**
     * Runs on the calling thread and blocks until the transaction ends; no handler is passed.
     */
    public void runTransactionSync(final BaiduSQLiteTask transaction) {
        SQLiteDatabase db = open();
        if (null != db && db.isOpen()) {
            transaction.runTransaction(db, null);
        }
    }
    
    public void setTransactionSuccessful() {
        if (mDB != null) {
            if (mDB.isOpen()) {
                try {
                    // Only marks the transaction; endTransaction must still be called to commit
                    // it.
                    mDB.setTransactionSuccessful();
                } catch (IllegalStateException ise) {
                    BaiduLogUtil.e(TAG, ise.getMessage());
                    BaiduLogUtil.printException(ise);
                }
            }
        } else {
            BaiduLogUtil.e(TAG, "Database is not opened");
        }
    }
    
    /**
     * 根据修改条件更新相对应的某些记录
     * 
     * @param table
     *            表的名称。
     * @param values
     *            ContentValues类型的实例values 是一组键/值对，key表示该列的名称,而value表示该列要插入的值。
     * @param whereClause
     *            whereClause 过滤条件
     * @param whereArgs
     *            where 参数
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // -1 separates "not run" from an update that matched 0 rows; only disk I/O errors are
        // caught here.
        int count = -1;
        if (mDB != null) {
            if (mDB.isOpen()) {
                try {
                    count = mDB.update(table, values, whereClause, whereArgs);
                } catch (SQLiteDiskIOException e) {
                    BaiduLogUtil.v(TAG, e.toString());
                    BaiduLogUtil.printException(e);
                }
            }
        } else {
            BaiduLogUtil.e(TAG, "mDBnull," + "Database is not opened");
        }
        return count;
    }
}
