/*
 * Keeps one SQLite database per user for the MD5LIST table, with a file name built from the user
 * ID in the IConfig module. getInstance builds the handler once, opens it through the base class
 * and returns that same instance until destroy clears it. The constructor writes the static dbname
 * before it creates its DatabaseHelper, which reads that name. Each handler therefore opens the
 * file for the user ID that was current when it was created.
 */
package com.baidu.pim.smsmms.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.common.db.BaiduAbstractDBHandler;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.cfg.IConfig;

/**
 * MD5列表数据库管理
 */
public class BaiduMd5ListDBHandler extends BaiduAbstractDBHandler
{
    private static final String TAG = "BaiduPCSTaskDBHandler";

    protected static final int DATABASE_VERSION = 1;
    private static String dbname = "";

    private static BaiduMd5ListDBHandler _INSTANCE = null;

    /**
     * Schema: autoincrement _id key, md5 as text and ctime as an integer.
     */
    protected static final String TABLE_MD5 = "CREATE TABLE " + BaiduMd5Info.TABLE_NAME + " ("
                                                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                        + BaiduMd5Info.MD5 + " TEXT, "
                                                        + BaiduMd5Info.TIME + " INTEGER" + ");";
    
    
    /**
     * 获取数据库名称
     */
    public static String getDbName(){
        // For user ID "42" the result is "xcloudpimdiskmd542.db".
        String dbname = "";
        dbname = "xcloudpimdiskmd5" + ModuleManager.getInstance().newModule(IConfig.class).getUserId();
        dbname = dbname + ".db";
        return dbname;
    }
    
    public BaiduMd5ListDBHandler(Context context)
    {
        super(context);
        // Must run before the helper is built, because DatabaseHelper passes the static dbname to
        // SQLiteOpenHelper in its constructor.
        dbname = getDbName();
        mDatabaseHelper = new DatabaseHelper(context);
    }

    public static class DatabaseHelper extends SQLiteOpenHelper
    {

        public DatabaseHelper(Context context)
        {
            super(context, dbname, null, DATABASE_VERSION);
        }

        private void upgradeVersion(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Steps through every version after oldVersion up to newVersion, so 1 to 3 visits 2
            // and then 3; every case does nothing, so no table changes.
            int ver = oldVersion + 1;
            while (ver <= newVersion) {
                switch (ver) {
                case 1:
                    break;
                default:
                    break;
                }
                ver++;
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            BaiduLogUtil.i(TAG, "onCreate " + db.getVersion());
            try {
                db.execSQL(TABLE_MD5);
            } catch (SQLException e) {
                // A failed CREATE is logged and swallowed rather than thrown out of onCreate.
                BaiduLogUtil.e(TAG, e.getMessage());
                BaiduLogUtil.printException(e);
            }
            
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            BaiduLogUtil.i(TAG, "upgrading database from version " + oldVersion + " to " + newVersion);
            upgradeVersion(db, oldVersion, newVersion);
        }

    }

    public static synchronized BaiduMd5ListDBHandler getInstance(Context context)
    {
        // Creation happens once; a null context on the first call is logged and yields null, and a
        // later call with a context can still create the handler.
        if (_INSTANCE == null) {
            if (context == null) {
                BaiduLogUtil.i(TAG, "context is null");
            } else {
                _INSTANCE = new BaiduMd5ListDBHandler(context);
                _INSTANCE.open();
            }
        }
        return _INSTANCE;
    }

    public void destroy()
    {
        super.close();
        // Clearing the singleton makes the next getInstance build a new handler whose database
        // name uses the user ID current at that time.
        _INSTANCE = null;
    }
}
