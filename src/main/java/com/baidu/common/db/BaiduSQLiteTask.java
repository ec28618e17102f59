/*
 * Base class for units of database work that BaiduAbstractDBHandler runs; subclasses override
 * performQuery or performTransaction. runTransaction wraps performTransaction in begin and end
 * calls and commits only when the override returns true, while runQuery calls performQuery
 * directly.
 */
package com.baidu.common.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.baidu.commoncontact.tool.BaiduLogUtil;

public abstract class BaiduSQLiteTask {
    
    private static final String TAG = "SQLiteTask";
    
    /**
     * The default does nothing; runQuery ignores the return value.
     */
    protected boolean performQuery(SQLiteDatabase db, Handler handler) {
        return false;
    }
    
    /**
     * The default returns false, so a subclass that does not override this always rolls back.
     */
    protected boolean performTransaction(SQLiteDatabase db, Handler handler) {
        return false;
    }
    
    /**
     * 运行查询
     * 
     * @param db
     * @param handler
     *            需要获得查询结果回调通知
     */
    public void runQuery(SQLiteDatabase db, Handler handler) {
        performQuery(db, handler);
    }
    
    /**
     * 运行事务
     * 
     * @param db
     * @param handler
     *            需要获得事务对象回调通知
     */
    public void runTransaction(SQLiteDatabase db, Handler handler) {
        // Called outside the try, so if it throws, endTransaction is skipped and the exception
        // reaches the caller.
        db.beginTransaction();
        try {
            boolean ret = performTransaction(db, handler);
            // Returning false or throwing IllegalStateException leaves the transaction unmarked,
            // so endTransaction rolls it back; other exceptions still run the finally block and
            // then propagate.
            if (ret) {
                db.setTransactionSuccessful();
            }
        } catch (IllegalStateException ise) {
            BaiduLogUtil.e(TAG, ise.getMessage());
            BaiduLogUtil.printException(ise);
        } finally {
            try {
                // Runs whenever beginTransaction succeeded, committing if marked and otherwise
                // rolling back.
                db.endTransaction();
            } catch (IllegalStateException ise) {
                BaiduLogUtil.e(TAG, ise.getMessage());
                BaiduLogUtil.printException(ise);
            }
        }
    }
}
