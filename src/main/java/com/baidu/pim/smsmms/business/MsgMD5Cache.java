/*
 * Keeps an in-memory set of message MD5 strings alongside the MD5LIST table of the MD5 database,
 * as a lazily created singleton. loadMd5listFromDB fills the set from the table, contain tests
 * membership, and saveMd5ListToDB writes MD5s not already in the set. destory, which MessageWorker
 * calls when a run ends, may drop the database file, closes the handler, empties the set and
 * clears the singleton, so the next getInstance starts empty. Database work is skipped when the
 * configured user id is null or blank.
 */
package com.baidu.pim.smsmms.business;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.common.db.BaiduSQLiteTask;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.pim.smsmms.db.BaiduMd5ListDBHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class MsgMD5Cache {
    private static final String TAG = MsgMD5Cache.class.getName();
    private static MsgMD5Cache mInstance = null;

    /**
     * Single-column projection that makes the query return the row count.
     */
    private static final String[] COUNT_PROJECTION = { "count(_id)" };

    //最大闪回列表容量,超过则初始化
    private static final long MAX_COUNT = 100000L;

    private HashSet<String> mMD5HashSet;

    private MsgMD5Cache() {
        mMD5HashSet = new HashSet<String>();
    }

    //删除数据库文件
    private void deleteMd5DBFile() {
        // The file is deleted on a background thread that this method does not wait for, at
        // /data/data/<package>/databases/ plus the handler's database name.
        final IConfig fConfig = ModuleManager.getInstance().newModule(IConfig.class);
        final String userId = fConfig.getUserId();
        if (userId != null && !userId.trim().equalsIgnoreCase("")) {

            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    String dbPath = "/data/data/" + fConfig.getApplicationContext().getPackageName()
                            + "/databases/" + BaiduMd5ListDBHandler.getDbName();
                    File dbFile = new File(dbPath);
                    if (dbFile.exists()) {
                        dbFile.delete();
                    }
                }
            }).start();
        }
    }

    /**
     * Creates the instance on first use and again after destory has set it to null.
     */
    public static MsgMD5Cache getInstance() {
        if (mInstance == null) {
            mInstance = new MsgMD5Cache();
        }
        return mInstance;
    }
    
    private boolean needClearData() {
        long totalCount = getTotalCount();
        BaiduLogUtil.d(TAG, "emptyData totalCount:" + totalCount);
        // Clearing needs more than 100000 rows; getTotalCount returns -1 for a blank user, so in
        // that case it never clears.
        if ( totalCount > MAX_COUNT ) {
            return true;
        }
        return false;
    }

    public boolean contain(String md5) {
        return mMD5HashSet.contains(md5);
    }

    public void destory(){

        // The row count is read through the database handler, so this check runs before the
        // handler is destroyed below.
        if (needClearData()){
            deleteMd5DBFile();
        }

        BaiduMd5ListDBHandler.getInstance(ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext()).destroy();

        if (mMD5HashSet != null) {
            mMD5HashSet.clear();
        }

        // Callers that kept the old instance still hold its now-empty set.
        mInstance = null;
    }

    public long getTotalCount() {
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);

        final String userId = config.getUserId();
        if (userId == null || userId.trim().equalsIgnoreCase("")) {

            // -1 marks a missing user, distinct from an empty table, which counts as 0.
            return -1;
        }
        long totalCount = 0;

        Cursor cursor = BaiduMd5ListDBHandler.getInstance(config.getApplicationContext()).query(
                "MD5LIST", COUNT_PROJECTION, null, null, null, null, null);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    totalCount = cursor.getLong(0);
                }

            }
        } catch (Exception e) {
            // A failed query is logged and 0 is returned.
            BaiduLogUtil.e(TAG, e.getMessage());
            BaiduLogUtil.printException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return totalCount;

    }

    //从数据库加载MD5列表到缓存
    public void loadMd5listFromDB() {
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        final HashSet<String> fMd5HashSet = mMD5HashSet;

        final String userId = config.getUserId();
        if (userId == null || userId.trim().equalsIgnoreCase("")) {

            return;
        }
        Cursor cursor = BaiduMd5ListDBHandler.getInstance(config.getApplicationContext()).query(
                "MD5LIST", null, null, null, null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column index 1 is read as the MD5; null and empty strings are skipped.
                    String md5 = cursor.getString(1);//比较消息之前先将数据加载进去

                    if (md5 != null && !md5.equalsIgnoreCase("") && !fMd5HashSet.contains(md5)) {
                        fMd5HashSet.add(md5);
                    }
                }
            }
        } catch (Exception e) {
            BaiduLogUtil.e(TAG, e.getMessage());
            BaiduLogUtil.printException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void saveMd5ListToDB(final ArrayList<String> fMd5List) {
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        final String userId = config.getUserId();
        if (userId == null || userId.trim().equalsIgnoreCase("")) {
            return;
        }
        final HashSet<String> fMd5HashSet = mMD5HashSet;
        
        BaiduMd5ListDBHandler.getInstance(config.getApplicationContext()).runTransactionSync(
                new BaiduSQLiteTask() {

                    @Override
                    protected boolean performTransaction(SQLiteDatabase database, Handler handler) {

                        int size = fMd5List.size();
                        for (int i = 0; i < size; i++) {
                            String md5 = fMd5List.get(i);

                            // Only MD5s loaded into the set earlier are skipped; the set is not
                            // updated here, so an MD5 repeated within fMd5List is inserted once
                            // per occurrence, each row stamped with the current time.
                            if (!fMd5HashSet.contains(md5)) {
                                ContentValues cv = new ContentValues();
                                cv.put("md5", md5);
                                cv.put("ctime", System.currentTimeMillis());
                                database.insert("MD5LIST", null, cv);
                            }
                        }

                        return true;
                    }
                });
    }
}
