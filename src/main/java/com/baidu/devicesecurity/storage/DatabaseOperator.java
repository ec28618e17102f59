/*
 * Wraps one process-wide SQLite database for the command log. getInstance builds the single
 * instance with an SQLiteOpenHelper subclass, and open() fetches and caches the writable database.
 * The update, delete, query, insert and rawQuery methods check that the cached handle is open and
 * then pass straight through to it; otherwise they log and return 0, null or -1. open() must run
 * before any of them, because the handle field stays null until then. The inner helper creates the
 * table from BaseStorage's statement on first use and rebuilds it when the version changes.
 */
package com.baidu.devicesecurity.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.devicesecurity.util.DSLogger;

/**
 * DatabaseOperator for actual database operation.
 */
public class DatabaseOperator extends BaseStorage {
    private static final String TAG = "DatabaseOperator";

    private Context mContext;

    private DatabaseHelper mHelper;

    private SQLiteDatabase mDB;

    /**
     * Set lazily by getInstance and never cleared in this class.
     */
    private static DatabaseOperator _INSTANCE = null;

    /**
     * @param context context
     */
    private DatabaseOperator(Context context) {
        mContext = context;
        mHelper = new DatabaseHelper(mContext);
        DSLogger.d(TAG, " created");
    }

    /**
     *
     * @param _context context
     * @return DatabaseOperator
     */
    public static synchronized DatabaseOperator getInstance(Context _context) {
        // A null context on the first call logs an error and returns null. Once the instance
        // exists, every later call returns it, whatever context is passed.
        if (_INSTANCE == null) {
            if (_context == null) {
                DSLogger.e(TAG, "context is null");
            } else {
                _INSTANCE = new DatabaseOperator(_context);
            }
        }
        return _INSTANCE;
    }

    /**
     * @return SQLiteDatabase
     */
    public SQLiteDatabase open() {
        if (mDB == null) {
            // getWritableDatabase may create or upgrade the file through DatabaseHelper, so the
            // first open can trigger onCreate or onUpgrade. Later calls reuse the cached handle.
            mDB = mHelper.getWritableDatabase();
        }
        return mDB;
    }

    /**
     * @param table String
     * @param values ContentValues
     * @param whereClause String
     * @param whereArgs String[]
     * @return int
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int res = 0;
        // Reads mDB directly, so open() must have been called first. A closed handle yields 0
        // affected rows.
        if (mDB.isOpen()) {
            res = mDB.update(table, values, whereClause, whereArgs);
        } else {
            DSLogger.e(TAG, "Database is not opened");
        }
        return res;
    }

    /**
     * @param table String
     * @param whereClause String
     * @param whereArgs String[]
     * @return int
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        int res = 0;
        if (mDB.isOpen()) {
            res = mDB.delete(table, whereClause, whereArgs);
        } else {
            DSLogger.e(TAG, "Database is not opened");
        }
        return res;
    }

    /**
     * @param table String
     * @param columns String[]
     * @param selection String
     * @param selectionArgs String[]
     * @param groupBy String
     * @param having String
     * @param orderBy String
     * @return Cursor
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        Cursor res = null;
        if (mDB.isOpen()) {
            res = mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } else {
            DSLogger.e(TAG, "Database is not opened");
        }
        return res;
    }

    /**
     *
     * @param table String
     * @param nullColumnHack String
     * @param values ContentValues
     * @return long
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        // -1 matches what SQLiteDatabase.insert returns on failure, so callers see one failure
        // value in both cases.
        long res = -1;
        if (mDB.isOpen()) {
            res = mDB.insert(table, nullColumnHack, values);
        } else {
            DSLogger.e(TAG, "Database is not opened");
        }
        return res;
    }

    /**
     *
     * @param sql String
     * @return Cursor
     */
    public Cursor rawQuery(String sql) {
        Cursor res = null;
        if (mDB.isOpen()) {
            res = mDB.rawQuery(sql, null);
        } else {
            DSLogger.e(TAG, "Database is not opened");
        }
        return res;
    }

    /**
     * Does nothing, so the handle cached by open() stays usable after callers such as
     * StorageManager call close().
     */
    public void close() {

    }

    public class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * @param context - context
         */
        public DatabaseHelper(Context context) {
            // Passing null as the cursor factory makes SQLite use its default cursor.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DSLogger.d(TAG, DATABASE_CMD_TABLE + " table has been created.");
            db.execSQL(DATABASE_CMD_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DSLogger.d(TAG, "upgrading database from version " + oldVersion + " to " + newVersion);
            // Every stored command is discarded here, and onCreate then rebuilds the table empty.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_CMD_TABLE);
            DSLogger.d(TAG, "drop table " + DATABASE_CMD_TABLE);
            onCreate(db);
        }
    }
}
