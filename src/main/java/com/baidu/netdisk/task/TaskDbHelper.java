/*
 * Static helpers that map TransferTask fields to rows of the taskinfo table through TaskDBHandler.
 * loadFromCursor fills a task from cursor columns by position, and createTask inserts a row and
 * writes back its id. The update methods each change columns of one row matched by _id, deleteTask
 * removes one row, and moveTasksFromAccount reassigns a whole account's rows to the current
 * account.
 */
package com.baidu.netdisk.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.db.TaskDBHandler;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.Logger;

public class TaskDbHelper {
    private static final String TAG = "TaskDBHelper";
    /**
     * Holds the row count from the most recent private updateState call, and -1 until one has run.
     */
    private static int lastUpdateCount = -1;
    public static void loadFromCursor(Context context, TransferTask task, Cursor cursor) {
        // The task's monitor is held while its fields are filled, so other code that locks the
        // task sees either the old values or the complete new set.
        synchronized (task) {
            // The row id is read as a long and cast to int, the same way createTask stores it.
            task.taskId = (int)cursor.getLong(0);
            task.taskType = cursor.getInt(1);
            int state = cursor.getInt(2);

            // A row saved with the running code or code 100 is restored in the initial state, so a
            // reloaded task is never marked as running.
            if (state == TaskState.STATE_TASK_RUNNING || state == 100 ) {
                task.applyState(task.getInitialState());
            } else if (state == 106) {
                task.applyState(task.getErrorState());
            } else if (state == 110) {
                task.applyState(task.getSuccessState());
            } else if (state == 105) {
                task.applyState(task.getPausedState());
            }


            // These positions must match the column order of the query that produced the cursor.
            task.localPath = cursor.getString(3);
            task.remotePath = cursor.getString(4);
            task.title = cursor.getString(5);
            task.fileSize = cursor.getLong(6);
            task.createdTime = cursor.getLong(7);
            task.status = cursor.getInt(8);
            task.transferMode = cursor.getString(9);
            task.serverId = cursor.getString(10);
            task.checksum = cursor.getString(11);
            task.ownerName = cursor.getString(12);
        }
    }

    /**
     * Static synchronized, so it shares the class lock with deleteTask and moveTasksFromAccount is
     * not covered.
     */
    public static synchronized long createTask(TransferTask task) {

        Logger.debug(TAG, "createTask");
        // An account id of -1 is only logged, and the row is still inserted with account_id -1.
        if (AccountUtils.getInstance().getAccountId() == -1) {
            Logger.debug(TAG, "account_id=" + AccountUtils.getInstance().getAccountId());
        }

        long createdDate = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("account_id", AccountUtils.getInstance().getAccountId());
        values.put("type", task.taskType);
        // The numeric code of the task's current state object is stored, for example 100 for
        // NewState.
        values.put("state", task.getCurrentState().getState());
        values.put("local_url", task.localPath);
        values.put("remote_url", task.remotePath);
        values.put("size", task.fileSize);
        values.put("date", createdDate);
        // A new row starts with zero bytes transferred; updateOffsetSize advances this value
        // later.
        values.put("offset_size", 0);
        values.put("extra_info_num", task.status);
        values.put("data1", task.transferMode);
        values.put("data2", task.serverId);
        values.put("data3", task.checksum);
        values.put("data4", task.ownerName);

        long taskId = TaskDBHandler.getInstance().insert("taskinfo", null, values);
        // The returned row id becomes the task id, cast to int.
        task.taskId = (int) taskId;
        // The title becomes the decimal text of the same millisecond value stored in the date
        // column.
        task.title = String.valueOf(createdDate);
        return taskId;
    }

    /**
     * Deletes the row whose _id equals serial and returns the count reported by
     * TaskDBHandler.delete.
     */
    public static synchronized int deleteTask(long serial) {
        Logger.debug(TAG, "delteTask");
        String whereClause = "_id=?";
        String[] whereArgs = new String[] {
                String.valueOf(serial)
        };

        return TaskDBHandler.getInstance().delete("taskinfo", whereClause, whereArgs);
    }

    /**
     * Like the other single-column updaters, this changes one column of the row matched by _id and
     * returns TaskDBHandler's update count.
     */
    public static int updateRemoteUrl(long serial, String url) {
        String where = "_id=?";
        String[] whereArgs = new String[] {
                String.valueOf(serial)
        };

        ContentValues values = new ContentValues();
        values.put("remote_url", url);

        return TaskDBHandler.getInstance().update("taskinfo", values, where, whereArgs);
    }

    public static int updateLocalUrl(long serial, String url) {
        String where = "_id=?";
        String[] whereArgs = new String[] {
                String.valueOf(serial)
        };

        ContentValues values = new ContentValues();
        values.put("local_url", url);

        return TaskDBHandler.getInstance().update("taskinfo", values, where, whereArgs);
    }

    public static int updateOffsetSize(long serial, long offsetSize) {
        String where = "_id=?";
        String[] whereArgs = new String[] {
                String.valueOf(serial)
        };

        ContentValues values = new ContentValues();
        values.put("offset_size", offsetSize);

        return TaskDBHandler.getInstance().update("taskinfo", values, where, whereArgs);
    }

    /**
     * The state code and extra_info_num are written together; extra_info_num is the column that
     * createTask fills from task.status.
     */
    private static int updateState(long serial, int state, int extraInfo) {
        String where = "_id=?";
        String[] whereArgs = new String[] {
                String.valueOf(serial)
        };

        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("extra_info_num", extraInfo);
        lastUpdateCount = TaskDBHandler.getInstance().update("taskinfo", values, where, whereArgs);
        return lastUpdateCount;

    }

    /**
     * Stores the listener's numeric code; for example, a PausedState writes 105.
     */
    public static int updateState(long serial, TaskStateListener state, int extraInfo) {
        return updateState(serial, state.getState(), extraInfo);
    }

    public static int updateSize(long serial, long size) {
        String where = "_id=?";
        String[] whereArgs = new String[] {
                String.valueOf(serial)
        };

        ContentValues values = new ContentValues();
        values.put("size", size);

        return TaskDBHandler.getInstance().update("taskinfo", values, where, whereArgs);
    }
    
    /**
     * Returns -1 without touching the table when there is no current account. Otherwise every row
     * of sourceAccId is moved. Example: source 3 with current account 7 sets account_id to 7 on
     * all rows that had 3.
     */
    public static int moveTasksFromAccount(Context context, int sourceAccId) {
        int result = -1;
        int destAccId = AccountUtils.getInstance().getAccountId(); 
        if (destAccId == -1) {
            Logger.warn(TAG, "moveTasksFromAccount failed, accountid=-1");
        } else {
            ContentValues values = new ContentValues();
            values.put("account_id", destAccId);
            String where = "account_id=?"; 
            String[] whereArgs = new String[] { 
                    String.valueOf(sourceAccId)  
            };
            result = TaskDBHandler.getInstance().update("taskinfo", values, where, whereArgs);
        }
        
        return result;
    }
}
