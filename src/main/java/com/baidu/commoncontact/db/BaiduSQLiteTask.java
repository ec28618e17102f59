/*
 * Describes one unit of database work for BaiduAbstractDBHandler: subclasses override performQuery
 * or performTransaction, and the run methods call them. runTransaction commits only when
 * performTransaction returns true and always ends the transaction. Because the default hooks
 * return false, a task that does not override them rolls back.
 */
package com.baidu.commoncontact.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.baidu.commoncontact.tool.BaiduLogUtil;

public abstract class BaiduSQLiteTask {
    private static final String TAG = "SQLiteTask";

    protected boolean performQuery(SQLiteDatabase db, Handler handler) {
        return false;
    }

    protected boolean performTransaction(SQLiteDatabase db, Handler handler) {
        return false;
    }

    /**
     * The boolean from performQuery is ignored here.
     */
    public void runQuery(SQLiteDatabase db, Handler handler) {
        performQuery(db, handler);
    }

    public void runTransaction(SQLiteDatabase db, Handler handler) {
        db.beginTransaction();

        try {
            // A false result, or an IllegalStateException, leaves the transaction unmarked, so
            // endTransaction rolls it back. Other exceptions propagate after the finally block
            // ends the transaction.
            if (performTransaction(db, handler)) {
                db.setTransactionSuccessful();
            }
        } catch (IllegalStateException e) {
            BaiduLogUtil.e(TAG, e.getMessage());
            BaiduLogUtil.printException(e);
        } finally {
            try {
                db.endTransaction();
            } catch (IllegalStateException e) {
                BaiduLogUtil.e(TAG, e.getMessage());
                BaiduLogUtil.printException(e);
            }
        }
    }
}
