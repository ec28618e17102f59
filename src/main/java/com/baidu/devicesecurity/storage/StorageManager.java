/*
 * Stores and trims per-user command records in the command table through the shared
 * DatabaseOperator. insertCmdData counts a user's rows. When that count has reached the given
 * capacity, it deletes the user's oldest rows so that, once the new row is added, the user holds
 * exactly capacity entries. It then inserts the command's fields along with a timestamp. The read
 * methods return open cursors that the caller must close, while the counting and trimming paths
 * close their own cursors in finally blocks. The close() calls here reach
 * DatabaseOperator.close(), which leaves the cached handle open.
 */
package com.baidu.devicesecurity.storage;

import static com.baidu.devicesecurity.storage.BaseStorage.DATABASE_CMD_TABLE;
import static com.baidu.devicesecurity.storage.BaseStorage.KEY_CMD_CMDID;
import static com.baidu.devicesecurity.storage.BaseStorage.KEY_CMD_OBJECT;
import static com.baidu.devicesecurity.storage.BaseStorage.KEY_CMD_OPERATION;
import static com.baidu.devicesecurity.storage.BaseStorage.KEY_CMD_PARAMS;
import static com.baidu.devicesecurity.storage.BaseStorage.KEY_CMD_SUBMISSION_TIMESTAMP;
import static com.baidu.devicesecurity.storage.BaseStorage.KEY_CMD_USER_ID;
import static com.baidu.devicesecurity.storage.BaseStorage.KEY_ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.util.DSLogger;

/**
 * StorageManager for providing interface to save command into database.
 */
public class StorageManager {
    private static final String TAG = "StorageManager";
    /**
     * Created on the first getInstance call. Later calls return it and ignore the context they
     * pass.
     */
    private static StorageManager instance = null;

    private Context mContext;

    private DatabaseOperator mDBOperator = null;

    /**
     * item capacity for one user.
     */
    public static final int COMMAND_CAPACITY = 100;

    /**
     * @param context Context
     * @return StorageManager instance
     */
    public static StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    /**
     * @param context Context
     */
    private StorageManager(Context context) {
        mDBOperator = DatabaseOperator.getInstance(context);
        mContext = context;
        DSLogger.d(TAG, " created");
    }

    /**
     * @return StorageManager instance
     */
    public StorageManager open() {
        mDBOperator.open();
        return this;
    }

    public void close() {
        mDBOperator.close();
    }

    /**
     * @param uid Network account
     * @param timestamp    time
     * @param cmdData     CommandData
     * @param capacity    capacity
     * @return long
     */
    public synchronized long insertCmdData(String uid, long timestamp,
            BaseCommand.CommandData cmdData, int capacity) {
    	// An empty or null uid, or null data, returns -1 without touching the database, the same
    	// value a failed insert gives.
    	if (TextUtils.isEmpty(uid) || cmdData == null) {
    		DSLogger.d(TAG, "Paramsters is wrong when insertCmd.... uid = " + uid);
    		return -1;
    	}
    	
        // count() calls open() and close() on its own. The open() below makes sure the handle is
        // set for the trimming and insert steps, whatever count did.
        int num = count(uid);
        DSLogger.d(TAG, "uid " + uid + " num: " + num);
        DSLogger.d(TAG, "destination capacity is " + capacity);

        mDBOperator.open();

        // Worked example with capacity 100 and rows with _id 1 to 100 for this uid: num is 100,
        // and the limit-99 query lists ids 100 down to 2. Its last row gives minid 2, so the
        // delete removes id 1, and the insert brings the user back to 100 rows.
        if (num >= capacity) {
            Cursor cur = null;
            Cursor cur2 = null;
            DSLogger.d(TAG, "start to delete old items...");
            try {
                cur = query(uid, "DESC");
                // The descending cursor serves only to check that the user has at least one row
                // before trimming.
                if (cur != null && cur.moveToLast()) {
                    String sql = "select _id from " 
                    	+ DATABASE_CMD_TABLE 
                        + " where uid = " 
                        + DatabaseUtils.sqlEscapeString(uid) 
                        + " order by _id desc limit " 
                        + (capacity - 1);             
                    // With capacity 1 the limit is 0, so the cursor is empty, moveToLast fails and
                    // nothing is deleted before the insert.
                    cur2 = mDBOperator.rawQuery(sql);
                    if (cur2 != null && cur2.moveToLast()) {
                        int minid = cur2.getInt(0);

                        //keep only the newest (capacity - 1) records of this user.
                        String whereclause = KEY_ID + "<" + minid 
                        	+ " AND " + KEY_CMD_USER_ID + " = " + DatabaseUtils.sqlEscapeString(uid);
                        // The uid condition scopes the delete, so other users' rows with lower ids
                        // are kept.
                        mDBOperator.delete(DATABASE_CMD_TABLE, whereclause, null);
                    }
                }
            } catch (Exception e) {
                // A failure while trimming is only logged, and the new row is still inserted
                // below.
                DSLogger.d(TAG, e.getMessage());
            } finally {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
                
                if (cur2 != null && !cur2.isClosed()) {
                    cur2.close();
                }
            }
        }

        //insert new item
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CMD_USER_ID, uid);
        initialValues.put(KEY_CMD_OBJECT, cmdData.getObject());
        initialValues.put(KEY_CMD_OPERATION, cmdData.getAction());
        initialValues.put(KEY_CMD_CMDID, cmdData.getCmdId());
        initialValues.put(KEY_CMD_PARAMS, cmdData.getData());
        initialValues.put(KEY_CMD_SUBMISSION_TIMESTAMP, timestamp);

        // Holds the new row id, or -1 if SQLite rejects the row or the handle is closed.
        long res = mDBOperator.insert(DATABASE_CMD_TABLE, null, initialValues);

        mDBOperator.close();

        return res;
    }

    /**
     * @param uid
     * @return cursor
     */
    public Cursor query(String uid) {
        // Sorted ascending by the auto-increment _id, so rows come oldest first. The caller owns
        // the cursor and must close it.
        return query(uid, "ASC");
    }

    private Cursor query(String uid, String order) {
        String[] cols = new String[] {KEY_ID, KEY_CMD_USER_ID, KEY_CMD_OBJECT,
                                     KEY_CMD_OPERATION, KEY_CMD_CMDID, KEY_CMD_PARAMS, KEY_CMD_SUBMISSION_TIMESTAMP};
        String selection;
        // String.valueOf turns a null uid into the literal text null, so a null uid selects rows
        // with that text instead of throwing.
        selection = KEY_CMD_USER_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(uid));
        // order is upper-cased and appended after _id, so callers may pass ASC or DESC in either
        // case.
        return mDBOperator.query(DATABASE_CMD_TABLE, cols, selection, null, null, null,
                                KEY_ID + " " + order.toUpperCase());
    }

    /**
     * @param uid
     * @return
     */
    public int count(String uid) {
    	int count = 0;
    	Cursor cur = null;
    	try {
    		mDBOperator.open();
    	
    		// An empty or null uid counts the rows of all users, not one user.
    		if (TextUtils.isEmpty(uid)) {
    			DSLogger.d(TAG, "Query count of all item.");
    			cur = mDBOperator.rawQuery("select count(*) from " + DATABASE_CMD_TABLE);
    		}else {
    			DSLogger.d(TAG, "Query count  of certain uid:"+uid);   			
    			String sql = "select count(*) from " + DATABASE_CMD_TABLE + " where " 
    				+ KEY_CMD_USER_ID + " = " + DatabaseUtils.sqlEscapeString(uid);
    			cur = mDBOperator.rawQuery(sql);
    		}
    		// A count(*) query returns one row, so the first column holds the total. Any exception
    		// leaves count at 0.
    		if (cur != null) {
    			cur.moveToFirst();
    			count = cur.getInt(0);
    		}
    	}catch (Exception e) {
    		DSLogger.d(TAG, e.getMessage());
    	} finally {
    		if (cur != null && !cur.isClosed()) {
    			cur.close();
    		}
    		mDBOperator.close();
    	}
    	
        if (!TextUtils.isEmpty(uid)) {
        	DSLogger.d(TAG, "uid " + uid + " has " + count + " items in database");
        }else {
        	DSLogger.d(TAG, "All has " + count + " items in database");
        }
        
        return count;
    }

    /**
     * @param id id of one item
     * @param needOpen true if db need reopen
     * @return boolean res
     */
    public boolean deleteOneCMDItem(long id, boolean needOpen) {
        if (id < 0) {
            return false;
        }
        boolean res = false;
        // Pass false when the caller already has the database open and handles closing itself.
        if (needOpen) {
            mDBOperator.open();
        }
        String whereclause = KEY_ID + "=" + id;
        int sum = mDBOperator.delete(DATABASE_CMD_TABLE, whereclause, null);

        if (sum > 0) {
            res = true;
        }
        if (needOpen) {
            mDBOperator.close();
        }
        return res;
    }

    /**
     * Deletes the items of one user with the given submit time.
     * 
     * @param uid
     * User account.
     * @param submitTimeStamp
     * Submit time.
     * @return
     * true if delete successfully. false if error occurs.
     */
	public boolean deleteOneMetricItem(String uid, long submitTimeStamp) {
		mDBOperator.open();
		String where = KEY_CMD_USER_ID + "=? AND "
				+ KEY_CMD_SUBMISSION_TIMESTAMP + "=?";
		// Bound arguments keep uid and timestamp out of the SQL text. Every row of that user with
		// the exact timestamp is removed, not only one.
		String[] selectionArgs = { String.valueOf(uid),
				String.valueOf(submitTimeStamp) };

		int res = mDBOperator.delete(DATABASE_CMD_TABLE, where, selectionArgs);
		mDBOperator.close();
		return res > 0;
	}

    /**
     * @param uid userid
     * @return - boolean
     */
    public boolean delete(String uid) {
        boolean res = false;
        Cursor cur = null;
        try {
            cur = query(uid);
            if (cur != null) {
                cur.moveToFirst();
            }
            // Removes all rows for uid and returns true if at least one went. This path never
            // calls open(), so a failure from an unset handle is caught, logged and returned as
            // false.
            int sum = mDBOperator.delete(DATABASE_CMD_TABLE, KEY_CMD_USER_ID + "=?",
                    new String[] {String.valueOf(uid)});
            if (sum > 0) {
                res = true;
            }

        } catch (Exception e) {
            DSLogger.d(TAG, e.getMessage());
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return res;
    }

    /**
     * @return cursor
     */
    public Cursor getAll() {
        String[] cols = new String[] {KEY_ID, KEY_CMD_USER_ID, KEY_CMD_OBJECT,
                                     KEY_CMD_OPERATION, KEY_CMD_CMDID, KEY_CMD_PARAMS, KEY_CMD_SUBMISSION_TIMESTAMP};
        // Returns every user's rows in no defined order. It needs a prior open() and leaves the
        // cursor for the caller to close.
        return mDBOperator.query(DATABASE_CMD_TABLE, cols, null, null, null, null, null);
    }
}
