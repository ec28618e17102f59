/*
 * Defines the SQLite schema that the storage classes share: the database file name and version,
 * the command table name, its column names, the zero-based column positions that match those
 * names, and the CREATE statement that DatabaseOperator's helper runs when the database file is
 * first created. DatabaseOperator and StorageManager both use these constants, so the SQL text and
 * the cursor index reads stay in step.
 */
package com.baidu.devicesecurity.storage;

/**
 * Metadata about db storage.
 */
public abstract class BaseStorage {
    //database info
    protected static final String DATABASE_NAME  = "security_database.db";
    /**
     * Raising this value makes the helper's onUpgrade drop and recreate the command table, which
     * discards the stored rows.
     */
    protected static final int DATABASE_VERSION = 1;

    protected static final String DATABASE_CMD_TABLE = "cmd_table";

    //basic fields
    protected static final String KEY_ID = "_id";

    /**
     * These positions hold only for cursors that select the columns in this order, as
     * StorageManager's queries do.
     */
    public static final int COLUMN_ID = 0;

    //command log fields
    public static final String KEY_CMD_USER_ID = "uid";
    public static final int COLUMN_CMD_USER_ID = 1;

    public static final String KEY_CMD_OBJECT = "cmd_object";
    public static final int COLUMN_CMD_OBJECT = 2;

    public static final String KEY_CMD_OPERATION = "cmd_operation";
    public static final int COLUMN_CMD_OPERATION = 3;

    public static final String KEY_CMD_CMDID = "cmd_cmdId";
    public static final int COLUMN_CMD_CMDID = 4;

    public static final String KEY_CMD_PARAMS = "cmd_params";
    public static final int COLUMN_CMD_PARAMS = 5;

    public static final String KEY_CMD_SUBMISSION_TIMESTAMP = "cmd_submission_timestamp";
    public static final int COLUMN_CMD_SUBMISSION_TIMESTAMP = 6;

    public static final String KEY_CMD_EXTRA_DATA = "cmd_extra_data";
    public static final int COLUMN_CMD_EXTRA_DATA = 7;

    // SQL statement
    protected static final String DATABASE_CMD_CREATE =
        "CREATE TABLE " + DATABASE_CMD_TABLE + "   ("
                + "                                                      "
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,              "
                + KEY_CMD_USER_ID + " TEXT NOT NULL,                         "
                + KEY_CMD_OBJECT + " TEXT NOT NULL,                     "
                + KEY_CMD_OPERATION + " INTEGER NOT NULL,       "
                + KEY_CMD_CMDID + " TEXT NOT NULL,       "
                + KEY_CMD_PARAMS + " TEXT NOT NULL,       "
                + KEY_CMD_SUBMISSION_TIMESTAMP + " INTEGER NOT NULL    "
                + ");                                               ";

}
