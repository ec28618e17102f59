/*
 * Records which local album files have been uploaded, with one albuminfo row per local path and
 * account, kept in the shared TaskDBHandler database. addRecord checks exists before inserting, so
 * a path is stored at most once per account through this method. getLocalUrlsByType reads the
 * stored paths back, filtered by file type. Each query is scoped to the account id that
 * AccountUtils reports at call time.
 */
package com.baidu.netdisk.album;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.netdisk.db.TaskDBHandler;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.pickfile.FileBrowser;
import com.baidu.netdisk.pickfile.MimeFileItem;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.Logger;

import java.util.HashSet;

/**
 * 相册中的文件信息表的操作封装
 *
 */
public class AlbumDB {

    private static final String[] columns = new String[] {
            "_id", "account_id", "local_url", "remote_url",
            "date", "size"};
    /**
     * Only the path column is read, both for the existence check and for listing.
     */
    private static final String[] localUrlColumns = new String[]{
            "local_url"};

    /**
     * 添加此记录，返回主键 id
     *
     * @return id
     */
    public static long addRecord(MimeFileItem fileItem) {
        long taskId = -1;
        // The path is already recorded for the current account, so nothing is inserted and -1 is
        // returned. TaskDBHandler.insert also returns -1 when its database helper is absent.
        if (exists(fileItem.getLocalUrl())) {
            Logger.verbose("AlbumDB", "asyncProcessUploadFile addRecord 1");
            return taskId;
        }
        Logger.verbose("AlbumDB", "asyncProcessUploadFile addRecord 2");

        Logger.debug("AlbumDB", "local_url" + fileItem.getLocalUrl());

        ContentValues values = new ContentValues();

        values.put("account_id", AccountUtils.getInstance().getAccountId());
        values.put("local_url", fileItem.getLocalUrl());
        values.put("remote_url", fileItem.getRemoteUrl());
        values.put("size", fileItem.getSize());
        values.put("date", fileItem.getDate());

        // local_url and remote_url are NOT NULL in albuminfo. A null path or remote URL therefore
        // makes the insertOrThrow underneath throw SQLException out of this method.
        taskId = TaskDBHandler.getInstance().insert("albuminfo", null,
                values);
        Logger.verbose("AlbumDB", "asyncProcessUploadFile addRecord 3");
        Logger.info("AlbumDB", "taskId insert  errroCode" + taskId + " " + fileItem.getLocalUrl());
        return taskId;
    }

    /**
     * 根据本地文件路径 localUrl 查找数据库记录
     */
    public static boolean exists(String localUrl) {
        boolean exist = false;

        // A null path is reported as absent without querying.
        if (null == localUrl) {
            return exist;
        }

        try {
            // The account id is concatenated into a string because selection arguments are bound
            // as strings.
            Cursor cursor = TaskDBHandler.getInstance().query(
                    "albuminfo", localUrlColumns,
                    "local_url = ? and account_id = ?",
                    new String[]{localUrl, "" + AccountUtils.getInstance().getAccountId()}, null, null,
                    null);

            if (cursor != null) {
                try {
                    exist = cursor.getCount() > 0 && cursor.moveToFirst();
                    if (exist) {
                        Logger.verbose("AlbumDB", "checkExist return true");
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Query errors are logged and reported as "not found".
            Logger.warn("AlbumDB", "checkExist error:", e);
        }

        return exist;
    }


    /**
     * Returns the current account's stored paths that FileTypeHelper assigns to type. The set
     * drops repeats and is empty when the query fails or finds nothing.
     */
    public static HashSet<String> getLocalUrlsByType(FileBrowser.FilterType type) {
        HashSet<String> localUrls = new HashSet<String>();
        try {
            Cursor cursor = TaskDBHandler.getInstance().query(
                    "albuminfo", localUrlColumns, "account_id"
                    + " = ?",
                    new String[]{"" + AccountUtils.getInstance().getAccountId()}, null, null,
                    null);

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String localUrl = cursor.getString(cursor
                                .getColumnIndex("local_url"));
                        if (FileTypeHelper.isFileOfType(localUrl, type)) {
                            localUrls.add(localUrl);
                        }
                    }
                }finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.warn("AlbumDB", "checkExist error:", e);
        }
        return localUrls;
    }
}
