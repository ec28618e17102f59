/*
 * Creates and migrates a per-name SQLite database holding resource tables: carousel figures,
 * favorites, categories, offline tasks, browsing history and transferred files. onCreate builds
 * every table at the current schema and then adds two triggers, one that fills a favorite's
 * position from its row id and one that trims history. onUpgrade walks from the stored version to
 * VERSION one step at a time, and each step either adds tables or adds columns. Errors inside a
 * step are logged and swallowed, so an upgrade never aborts.
 */
package com.baidu.netdisk.provider.resources;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.util.Logger;

public class ResourcesDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "ResourcesDatabase";
    /**
     * Suffix joined to the caller's name to form the database file name.
     */
    private static final String DBNAME = "resources.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for databases stored at a lower version,
     * so each new value needs a matching case in upgradeToVersion.
     */
    private static final int VERSION = 3;

    public ResourcesDatabaseHelper(Context context, String name) {
        super(context, buildDatabaseName(name), null, VERSION);
    }

    /**
     * Plain concatenation with no separator, so "abc" gives "abcresources.db"; a null name is
     * appended as the text "null".
     */
    private static String buildDatabaseName(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append(DBNAME);
        return sb.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables come before triggers because CREATE TRIGGER needs its target table to exist.
        createCarouselFigureTable(db);
        createFavoriteResourceTable(db);
        createCategoryResourceTable(db);
        createOfflineResourceTable(db);
        createHistoryResourceTable(db);
        createTransferFileResourceTable(db);
        createFavoriteResourceTrigger(db);
        createHistoryResourceTrigger(db);
    }

    private void createCarouselFigureTable(SQLiteDatabase db) {
        String createCarouselFigureSQL = "CREATE TABLE carousel_figure (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "description TEXT, logo_url TEXT, url TEXT NOT NULL, original_url TEXT,"
                + "sid INTEGER NOT NULL,title TEXT);";
        Logger.debug(TAG, "createCarouselFigure:" + createCarouselFigureSQL);
        db.execSQL(createCarouselFigureSQL);
    }

    private void createFavoriteResourceTable(SQLiteDatabase db) {
        // UNIQUE(sid) ON CONFLICT REPLACE turns a repeat insert of the same sid into
        // delete-then-insert, so the row gets a new _id.
        String createGridResourceSQL = "CREATE TABLE favorite_resource (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category INTEGER NOT NULL,description TEXT,logo_url TEXT,original_url TEXT,"
                + "url TEXT NOT NULL,title TEXT,sid INTEGER NOT NULL,is_dir INTEGER NOT NULL DEFAULT 1,"
                + "parent_path TEXT NOT NULL DEFAULT '/',position INTEGER, UNIQUE(sid) ON CONFLICT REPLACE);";
        Logger.debug(TAG, "createGridResourceTable=" + createGridResourceSQL);
        db.execSQL(createGridResourceSQL);
    }

    private void createCategoryResourceTable(SQLiteDatabase db) {
        String createCondensedResourceSQL = "CREATE TABLE category_resource(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category INTEGER NOT NULL,description TEXT, logo_url TEXT, original_url TEXT,"
                + "sid INTEGER NOT NULL,title TEXT,url TEXT NOT NULL);";
        Logger.debug(TAG, "createCategoryResourceTable=" + createCondensedResourceSQL);
        db.execSQL(createCondensedResourceSQL);
    }
    
    private void createOfflineResourceTable(SQLiteDatabase db) {
        String createOfflineResourceSQL = "CREATE TABLE offline_resource(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "create_time INTEGER,file_size INTEGER,finish_size INTEGER,finish_time INTEGER,"
                + "fsid TEXT,server_url TEXT,source_url TEXT,start_time INTEGER,status INTEGER,"
                + "task_id TEXT,task_category INTEGER,task_type INTEGER,task_name TEXT DEFAULT 资源);";
        Logger.debug(TAG, "createOfflineResourceTable=" + createOfflineResourceSQL);
        db.execSQL(createOfflineResourceSQL);
    }

    private void createHistoryResourceTable(SQLiteDatabase db) {
        String createHistoryResourceSQL = "CREATE TABLE history_resource(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT NOT NULL,url TEXT NOT NULL,resource_url TEXT NOT NULL,status INTEGER NOT NULL);";
        Logger.debug(TAG, "createHistoryResourceTable=" + createHistoryResourceSQL);
        db.execSQL(createHistoryResourceSQL);
    }

    private void createTransferFileResourceTable(SQLiteDatabase db) {
        String createTransferFileResourceSQL = "CREATE TABLE transfer_file_resource (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "server_path TEXT NOT NULL,task_id INTEGER NOT NULL,share_id TEXT NOT NULL,"
                + "uk TEXT NOT NULL,fsid TEXT,type INTEGER NOT NULL);";
        Logger.debug(TAG, "createHistoryResourceTable=" + createTransferFileResourceSQL);
        db.execSQL(createTransferFileResourceSQL);
    }

    private void createFavoriteResourceTrigger(SQLiteDatabase db) {
        // Sets position to the new row's _id, so positions follow insertion order; a replaced
        // favorite (same sid) therefore moves to the end.
        String createFavResourceTriggerSQL = "CREATE TRIGGER position_add AFTER INSERT ON favorite_resource"
                + " FOR EACH ROW"
                + " BEGIN"
                + " UPDATE favorite_resource"
                + " SET position = new._id"
                + " WHERE _id = new._id"
                + ";"
                + " END;";

        Logger.debug(TAG, "createFavResourceTrigger=" + createFavResourceTriggerSQL);
        db.execSQL(createFavResourceTriggerSQL);
    }

    // Keeps at most 50 rows in history_resource by deleting one row after each insert beyond that
    private void createHistoryResourceTrigger(SQLiteDatabase db) {
        StringBuilder createHisResourceTriggerSQL = new StringBuilder();
        // With 50 rows, the 51st insert makes COUNT(*) 51, 50 < 51 holds and one row goes, leaving
        // 50; at or below 50 nothing is deleted. The victim is whichever _id the unordered LIMIT 1
        // subquery returns first.
        createHisResourceTriggerSQL.append("CREATE TRIGGER ").append("history_resource_operation_list_delete")
                .append(" AFTER INSERT ON ").append("history_resource")
                .append(" BEGIN")
                .append(" DELETE")
                .append(" FROM ").append("history_resource")
                .append(" WHERE ")
                .append(" ").append(50)
                .append(" < (SELECT COUNT(*) FROM ").append("history_resource").append(" )")
                .append(" AND ").append("_id").append(" IN")
                .append(" ( SELECT ").append("_id")
                .append(" FROM ").append("history_resource")
                .append(" LIMIT 1 ) ;")
                .append("END;");

        db.execSQL(createHisResourceTriggerSQL.toString());
    }

    private void addFsidColumn(SQLiteDatabase db) {
        // Throws if the column already exists, and the caller catches that.
        db.execSQL("ALTER TABLE transfer_file_resource ADD COLUMN fsid TEXT");
        Logger.debug(TAG, "addNewColumns");
    }

    private void addTypeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE transfer_file_resource ADD COLUMN type INTEGER");
        Logger.debug(TAG, "addNewColumns");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        Logger.debug(TAG, "onUpgrade:" + oldVer + "," + newVer);
        // Nothing runs when the versions are equal.
        if (oldVer < newVer) {
            upgradeVersions(db, oldVer, newVer);
        }
    }

    private void upgradeVersions(SQLiteDatabase db, int oldVer, int newVer) {
        // Starts one past the stored version so each step runs once, e.g. old 1 and new 3 runs
        // step 2 and then step 3.
        for (int upVersion = oldVer + 1; upVersion <= newVer; upVersion++) {
            upgradeToVersion(db, upVersion);
        }
    }

    private void upgradeToVersion(SQLiteDatabase db, int upVersion) {
        switch (upVersion) {
            case 2:
                upgradeToVersionTwo(db);
                break;
            case 3:
                upgradeToVersionThree(db);
                break;
            // Versions with no schema change, such as 1, need no step.
            default:
                break;
        }
    }

    private void upgradeToVersionThree(SQLiteDatabase db) {
        // Coming from version 1, step two has already created transfer_file_resource with fsid and
        // type, so the first ALTER throws here and is only logged; addTypeColumn is then skipped.
        try {
            addFsidColumn(db);
            addTypeColumn(db);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    private void upgradeToVersionTwo(SQLiteDatabase db) {
        try {
            Logger.debug(TAG, "upgradeToVerTwo");
            // These three match what onCreate builds, which means version 1 databases had only the
            // first four tables.
            createHistoryResourceTable(db);
            createTransferFileResourceTable(db);
            // The trigger is created after its table, the same order onCreate uses.
            createHistoryResourceTrigger(db);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

}
