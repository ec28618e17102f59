/*
 * Defines the yidisk.db schema at version 3, with account, taskinfo, taskresponse and albuminfo
 * tables plus two delete triggers. A fresh install builds the final schema in onCreate. An
 * existing file is brought forward one version at a time through upgradeToVersion. A downgrade
 * leaves the tables as they are.
 */
package com.baidu.netdisk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.util.Logger;

public class TaskDBOpenHelper extends SQLiteOpenHelper {
    public TaskDBOpenHelper(Context context) {
        super(context, "yidisk.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info("TaskDB", "onCreate " + db.getVersion());
        db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY AUTOINCREMENT,account TEXT);");

        db.execSQL("CREATE TABLE taskinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,account_id INTEGER,type INTEGER,state INTEGER,local_url TEXT,remote_url TEXT,date TEXT,size INTEGER,offset_size INTEGER,extra_info_num INTEGER,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT );");


        db.execSQL("CREATE TABLE taskresponse (_id INTEGER PRIMARY KEY AUTOINCREMENT,task_id INTEGER,response TEXT );");

        //存放相册中上传的文件信息
        db.execSQL("CREATE TABLE albuminfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,account_id INTEGER,local_url TEXT not null,remote_url TEXT not null,date INTEGER UNSIGNED,size INTEGER );");

        // Deleting a task removes its stored responses.
        db.execSQL("CREATE TRIGGER response_clean_on_task_delete AFTER DELETE ON taskinfo BEGIN   DELETE FROM taskresponse   WHERE   task_id = old._id; END;");


        // Deleting an account removes its tasks, matching account_id against the deleted row's
        // _id.
        db.execSQL("CREATE TRIGGER task_delete_on_account_delete AFTER DELETE ON account BEGIN   DELETE FROM taskinfo   WHERE   account_id = old._id; END;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("TaskDB", "upgrading database from version " + oldVersion
                + " to " + newVersion);
        upgradeDatabase(db, oldVersion, newVersion);
    }

    /**
     * Overriding avoids SQLiteOpenHelper's default downgrade exception. The helper then records
     * the lower version, so a later upgrade reruns its steps against the existing tables.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 如果启动版本小于使用版本（降级），保护下，do nothing
    }

    private void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run in ascending order. For example, going from 1 to 3 applies version 2 and then
        // version 3, while going from 2 to 3 applies only version 3.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            upgradeToVersion(db, version);
        }
    }

    private void upgradeToVersion(SQLiteDatabase db, int version) {
        switch (version) {
            case 2:
                upgradeToVerTwo(db);
                break;
            case 3:
                upgradeToVerThree(db);
                break;
            // Any step number other than 2 or 3 runs the full onCreate script.
            default:
                onCreate(db);
        }
    }
    /**
     *
     * 升级到版本2
     */
    private void upgradeToVerTwo(SQLiteDatabase db) {
        Logger.info("TaskDB", "upgradeToVerTwo");
        // The table is dropped and recreated, so album records stored before the upgrade are lost.
        try{
            //存放相册中上传的文件信息
            db.execSQL("DROP TABLE IF EXISTS albuminfo");
            db.execSQL("CREATE TABLE albuminfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,account_id INTEGER,local_url TEXT not null,remote_url TEXT not null,date INTEGER UNSIGNED,size INTEGER );");
        }catch(Exception e){
            // Errors are logged, not rethrown, so the upgrade still completes and the version is
            // still advanced.
            Logger.warn("TaskDB", "onUpgrade.newVersion.2:" + e.getMessage(), e);
        }
    }

    /**
     * 升级到版本3
     */
    private void upgradeToVerThree(SQLiteDatabase db) {
        Logger.info("TaskDB", "upgradeToVerThree");
        // The five columns are added in order. If one statement fails, the columns after it in
        // this block are not added.
        try{
            db.execSQL(buildAddColumnSql("taskinfo", "extra_info_num", "INTEGER"));
            db.execSQL(buildAddColumnSql("taskinfo", "data1", "TEXT"));
            db.execSQL(buildAddColumnSql("taskinfo", "data2", "TEXT"));
            db.execSQL(buildAddColumnSql("taskinfo", "data3", "TEXT"));
            db.execSQL(buildAddColumnSql("taskinfo", "data4", "TEXT"));
        }catch(Exception e){
            Logger.warn("TaskDB", "onUpgrade.newVersion.3:" + e.getMessage(), e);
        }
    }

    private String buildAddColumnSql(final String table, final String column, final String dataType) {
        // For example, ("taskinfo", "data1", "TEXT") gives "alter table taskinfo add [data1]
        // TEXT"; the brackets quote the column name.
        return (new StringBuilder()).append("alter table ").append(table).append(" add [")
                .append(column).append("] ").append(dataType).toString();
    }

}
