/*
 * Builds and runs ContentProvider operations against one user's tables under the
 * FileSystemContract authority. The tables cover the file list and file cache, unzip listings,
 * refresh state, user configuration rows for album backup, an app list, and feeds, follows, fans
 * and hot users. URIs are built from the userId given to the constructor, except in the methods
 * that take their own userId argument or use a fixed URI. Builder methods return single operations
 * for callers to collect, and many batch methods gather operations into a list and hand it to
 * flushOperations, which applies them in one applyBatch call. The replace* methods usually queue a
 * delete of the target URI ahead of their inserts, while the append* methods only insert.
 */
package com.baidu.netdisk.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisk.backup.albumbackup.model.AlbumBackupBean;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.personalpage.network.model.AlbumOperationInfo;
import com.baidu.netdisk.personalpage.network.model.FansInfo;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.FeedFile;
import com.baidu.netdisk.personalpage.network.model.FollowInfo;
import com.baidu.netdisk.personalpage.network.model.HotUserInfo;
import com.baidu.netdisk.personalpage.network.model.HotUserType;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.task.loadProcess.LoadProgress;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class FileSystemProviderHelper {

    private static final String        TAG                 = "FileSystemProviderHelper";

    /**
     * Account id used in almost every URI below; it is assigned only in the constructor, so one
     * helper instance always addresses the same user's rows.
     */
    private String userId = null;

    /**
     * 构造方法
     */
    public FileSystemProviderHelper(final String id) {
        userId = id;
    }

    /**
     * Sets fid to the literal "empty" on every row the user's databases URI addresses, since the
     * update carries no selection. RemoteException and OperationApplicationException are logged
     * and swallowed, so the caller cannot tell a failed update from a successful one.
     */
    public void clearFid(final Context context) {
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(1);
        Uri uri = DatabasesUri.buildDatabasesUri(userId);
        ContentProviderOperation operation = ContentProviderOperation.newUpdate(uri).withValue("fid", "empty").build();
        allOperations.add(operation);
        try {
            context.getContentResolver().applyBatch(FileSystemContract.authority, allOperations);
        } catch (RemoteException e) {
            Logger.error(TAG, "", e);
        } catch (OperationApplicationException e) {
            Logger.error(TAG, "", e);
        }
    }

    /**
     * 生成写入文件订阅信息数据库的 ContentProviderOperation
     * 
     * @param serverPath
     *            服务器路径
     * @param name
     *            文件名称
     * @param fid
     *            文件fid
     * @param localMTime
     *            本地修改时间
     * @param parentPath
     *            父目录
     * @return
     */
    public ContentProviderOperation buildInsertFileOperation(final String serverPath, final String name, final String fid,
            final long sctime, final long smtime, final long localCTime, final long localMTime, final String parentPath) {

        Logger.info(TAG, "parentPath:" + parentPath + ", serverPath:" + serverPath + ", fileName:" + name);

        // 构建ContentProviderOperation的builder
        final Builder builder = ContentProviderOperation.newInsert(FileUriBuilder.getDirectoryFilesUri(parentPath, userId));

        // Passes isDir true, an empty s3Handle, -1 for category and property, a null md5 and size
        // -1. The shared builder skips file_md5 for the null md5 and file_size for the negative
        // size, so the insert carries the path, name, time and fid columns. The URI is the parent
        // directory's files URI rather than the flat file table.
        return buildInsertOperation(serverPath, name, true, "", -1, -1, fid, sctime, smtime, localCTime, localMTime, null, -1,
                parentPath, builder);
    }

    /**
     * Turns each File into a non-conflict insert on the file table and applies them all in one
     * batch. The files array must not be null, because its length sizes the operation list before
     * the loop.
     */
    public boolean insertFiles(final Context context, File[] files) {
        boolean success = false;
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(files.length);
        for (File file : files) {
            // Entries with an empty path are skipped; if every entry is skipped the batch is
            // empty, flushOperations never calls the provider, and the method returns false.
            if (!TextUtils.isEmpty(file.path)) {
                // isDir is mapped through FileHelper.isDirectory, the numeric id becomes the fid
                // string, and parent_path is derived from the file's own path rather than passed
                // in.
                allOperations.add(buildConflictInsertOperation(file.path, file.filename, FileHelper.isDirectory(file.isDir),
                        file.s3Handle, file.category, file.property, String.valueOf(file.id), file.serverCTime, file.serverMTime, file.localCTime,
                        file.localMTime, file.md5, file.size, FileHelper.getRelativeDirectory(file.path), false));
            }
        }
        // Provider failures arrive here as the JSONException that flushOperations rethrows; they
        // are logged and the method returns false.
        try {
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return success;
    }

    // 根据fid查询文件信息
    public Cursor queryByFid(final Context context, long fid) {
        // The caller owns the returned cursor and must close it; the fid is bound as a selection
        // argument, so no quoting is needed, and a missing fid gives an empty cursor rather than
        // null.
        return context.getContentResolver().query(FileUriBuilder.buildFileUri(userId), FileSystemContract$Query.fileQueryProjection,
                "fid=?", new String[] {String.valueOf(fid)}, null);
    }

    /**
     * 执行ContentProviderOperation
     * 
     * @param context
     * @param allOperations
     * @throws JSONException
     */
    private boolean flushOperations(final Context context, final ArrayList<ContentProviderOperation> allOperations) throws JSONException {
        ContentProviderResult[] results = null;
        boolean success = false;
        try {
            // An empty list is not sent to the provider; results stays null and the method returns
            // false.
            if (!allOperations.isEmpty()) {
                results = context.getContentResolver().applyBatch(FileSystemContract.authority, allOperations);
                // The list is cleared only after applyBatch returns, so a caller that keeps the
                // list starts over empty on success but still holds every operation if the batch
                // threw.
                allOperations.clear();
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "flush", e);
            // Both provider exceptions are logged and rethrown as JSONException carrying the
            // original message, which is why every caller of this method catches JSONException.
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            Logger.error(TAG, "flush", e);
            throw new JSONException(e.getMessage());
        }

        // Success only means the provider returned a non-empty result array; the per-result counts
        // are not inspected, so a batch whose update or delete matched zero rows still returns
        // true. For example, three operations give three results and true.
        if (results != null && results.length != 0) {
            success = true;
        }
        return success;
    }

    /**
     * 生成写入文件订阅信息数据库的 ContentProviderOperation
     * 
     * @param serverPath
     *            服务器返回的path
     * @param name
     *            文件名称
     * @param s3Handle
     *            s3Handle
     * @param fid
     *            文件fid
     * @param localMTime
     *            本地修改时间
     * @param parentPath
     *            父目录
     * @return
     */
    public ContentProviderOperation buildConflictInsertOperation(final String serverPath, final String name, final boolean isDir,
            final String s3Handle, final int category, final int property, final String fid, final long sctime, final long smtime, final long localCTime,
            final long localMTime, final String md5, final long size, final String parentPath, boolean isConflict) {
        // 构建ContentProviderOperation的builder，冲突时在uri上附加CONFLICT参数进行插入
        final Builder builder =
                ContentProviderOperation.newInsert(isConflict ? FileUriBuilder.buildFileUri(userId).buildUpon()
                        .appendQueryParameter("CONFLICT", String.valueOf(4)).build() : FileUriBuilder.buildFileUri(userId));

        // The column values are the same whether or not isConflict is set; the two cases differ
        // only in the URI, where a conflict insert carries CONFLICT=4 as a query parameter.
        return buildInsertOperation(serverPath, name, isDir, s3Handle, category, property, fid, sctime, smtime, localCTime, localMTime, md5, size,
                parentPath, builder);
    }

    /**
     * Builds one insert into the user configuration table. is_synced is written as 0 when isSynced
     * is true and as 1 when it is false, the same mapping insertAlbumBackupConf uses; is_failed is
     * stored as passed.
     */
    public ContentProviderOperation buildUserConfOperation(final String function, String value, boolean isSynced, int isFailed) {
        final Builder builder = ContentProviderOperation.newInsert(FileSystemContract$UserConf.buildUserConfUri(userId));
        builder.withValue("function", function).withValue("value", value)
        .withValue("is_failed", isFailed).withValue("is_synced", isSynced ? 0 : 1);
        // Yield is disabled, so a batch holding this operation gives the provider no yield point
        // after it.
        return builder.withYieldAllowed(false).build();
    }
    
    /**
     * 获取本地文件上传失败的记录，从数据里面获取
     * @param context 上下文
     * @param function 功能名
     * @return 本地路径不为空的失败记录
     */
    public LinkedList<AlbumBackupBean> queryFailedAlbumBackups(final Context context, String function){
        ContentResolver resolver = context.getContentResolver();
        // Selects rows of the given function whose is_failed is 1, bound as the string "1", newest
        // _id first.
        String selection = "function=? AND is_failed=?";
        final Cursor cursor = resolver.query(FileSystemContract$UserConf.buildUserConfUri(userId), null, selection,
                new String[] {function, String.valueOf(1)}, "_id DESC ");
        
        LinkedList<AlbumBackupBean> infos = new LinkedList<AlbumBackupBean>();
        
        // The null check sits in the loop condition, so a null cursor yields an empty list instead
        // of throwing.
        while (null != cursor && cursor.moveToNext()) {
            
            // value holds the string that insertAlbumBackupConf stores from bean.buildValue();
            // AlbumBackupBean parses it back into a bean.
            String value = cursor.getString(cursor.getColumnIndex("value"));
            AlbumBackupBean bean = new AlbumBackupBean(value);
            // Beans with an empty local path are dropped, so the result can be shorter than the
            // row count but keeps the newest-first order.
            if(!TextUtils.isEmpty(bean.getLocalPath())){
                infos.add(bean);
            }
            Logger.info(TAG, "getFaileUserconf value:" + value);
        }
        
        // The cursor is closed here before returning, so callers receive only the list.
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        return infos;
    }
    
    
    /**
     * The userId parameter hides the field, so the md5 row goes into the md5 list of whichever
     * user the caller names, not necessarily the helper's own user.
     */
    public ContentProviderOperation buildMd5InsertOperation(final String md5, String userId){
        final Builder builder = ContentProviderOperation.newInsert(BackupMd5List.buildMd5ListUri(userId));
        builder.withValue("md5", md5);
        return builder.withYieldAllowed(false).build();
    }


    
    
    /**
     * 标准化插入语句
     * @param serverPath
     * @param name
     * @param isDir
     * @param s3Handle
     * @param category
     * @param property
     * @param fid
     * @param sctime
     * @param smtime
     * @param localCTime
     * @param localMTime
     * @param md5
     * @param size
     * @param parentPath
     * @return 插入操作
     */
    public ContentProviderOperation buildInsertOperation(final String serverPath, final String name, final boolean isDir,
            final String s3Handle, final int category, final int property, final String fid, final long sctime, final long smtime, final long localCTime,
            final long localMTime, final String md5, final long size, final String parentPath) {
        // Same column set as the other file insert builders, but aimed at the file cache URI
        // instead of the file table; buildDeleteAllOperation and clearAll empty that same cache
        // URI.
        final Builder builder = ContentProviderOperation.newInsert(FileCacheUri.buildFileCacheUri(userId));

        return buildInsertOperation(serverPath, name, isDir, s3Handle, category, property, fid, sctime, smtime, localCTime, localMTime, md5, size,
                parentPath, builder);
    }

    /**
     * Shared tail of every file insert builder: it fills the path, name, type, time and fid
     * columns on the builder it is given, so the URI chosen by the caller alone decides the target
     * table.
     */
    private ContentProviderOperation buildInsertOperation(final String serverPath, final String name, final boolean isDir,
            final String s3Handle, final int category, final int property, final String fid, final long sctime, final long smtime, final long localCTime,
            final long localMTime, final String md5, final long size, final String parentPath, final Builder builder) {

        builder.withValue("server_path", serverPath).withValue("parent_path", parentPath)
                .withValue("file_name", name).withValue("isdir", isDir)
                .withValue("s3_handle", s3Handle).withValue("file_category", category)
                .withValue("file_property", property).withValue("server_ctime", sctime)
                .withValue("server_mtime", smtime).withValue("client_ctime", localCTime)
                .withValue("client_mtime", localMTime).withValue("fid", fid);
        // file_md5 is written only for a non-empty md5, so callers pass null or an empty string to
        // leave the column out of the insert.
        if (!TextUtils.isEmpty(md5)) {
            builder.withValue("file_md5", md5);
        }
        // file_size is written only for zero or more; callers pass -1 to leave it out, while a
        // real size of 0 is still stored.
        if (size >= 0) {
            builder.withValue("file_size", size);
        }

        // Yield is allowed after each file insert, giving the provider a yield point between rows
        // in a long batch.
        return builder.withYieldAllowed(true).build();
    }

    /**
     * 生成直接写入文件数据库的 ContentProviderOperation
     * 
     * @param parentPath
     *            父目录
     * @return
     */
    public ContentProviderOperation buildSizedInsertOperation(final String serverPath, final String name, final boolean isDir, final long size,
            final String parentPath) {
        // 构建ContentProviderOperation的builder
        final Builder builder = ContentProviderOperation.newInsert(ChildFileUri.getUnzipFilesUri(parentPath, userId)).withValue("server_path", serverPath)
                .withValue("file_name", name).withValue("isdir", isDir)
                .withValue("file_size", size);

        // Writes server_path, file_name, isdir and file_size into the unzip listing URI built from
        // parentPath. Unlike the shared insert builder, size is written even when negative, and
        // parent_path is not a column value here; it goes only into the URI. No yield point is
        // set.
        return builder.build();
    }

    /**
     * 生成批量删除文件数据库的 ContentProviderOperation
     * 
     * @param parentPath
     *            父目录
     * @return
     */
    public ContentProviderOperation buildDeleteOperation(final String parentPath) {
        // 构建ContentProviderOperation的builder
        final Builder builder = ContentProviderOperation.newDelete(ChildFileUri.getUnzipFilesUri(parentPath, userId));

        // Carries no selection, so it removes every row the unzip listing URI for parentPath
        // addresses; queued before inserts built by buildSizedInsertOperation, it rebuilds that
        // listing in one batch.
        return builder.build();
    }

    /**
     * 构建插入应用的ContentProviderOperation
     * @param appId
     * @param title
     * @param content
     * @param downloadUrl
     * @param iconUrl
     * @return
     */
    public ContentProviderOperation buildAppInsertOperation(final int appId, final String title, String desc ,final String content, final String downloadUrl, final String iconUrl, final String package_name, final int is_recommend, final int is_new, final int type, final float size, final String original_url, final int isInstall) {
        // Each argument goes into its own column of the user's app table, with size stored as a
        // float. Yield is disabled for this insert.
        final Builder builder = ContentProviderOperation.newInsert(AppUri.getStrengthenAppUri(userId));
        builder.withValue("app_id", appId);
        builder.withValue("app_title", title);
        builder.withValue("app_desc", desc);
        builder.withValue("app_content", content);
        builder.withValue("download_url", downloadUrl);
        builder.withValue("icon_url", iconUrl);
        builder.withValue("original_url", original_url);
        builder.withValue("size", size);
        builder.withValue("type", type);
        builder.withValue("package_name", package_name);
        builder.withValue("is_recommend", is_recommend);
        builder.withValue("is_new", is_new);
        builder.withValue("is_install", isInstall);
        return builder.withYieldAllowed(false).build();
    }
    
    public ContentProviderOperation buildClearTableOperation() {
        // The delete on the app URI has no selection, so it removes the user's whole app table;
        // placed before app inserts in one batch, it lets them replace the list.
        Logger.info(TAG, "Strengthen : do clear table!");
        final Builder builder = ContentProviderOperation.newDelete(AppUri.getStrengthenAppUri(userId));
        return builder.build();
    }
    
    
    public void updateInstallState(Context context, String app_id, int isInstall)
    {
        // Sets is_install on the row whose app_id is encoded in the URI. Exceptions are logged and
        // swallowed and nothing is returned, so a missing row and a failed call look the same to
        // the caller.
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(1);
        Uri uri = AppUri.getStrengthenAppUri(userId, app_id);
        ContentProviderOperation operation = ContentProviderOperation.newUpdate(uri).withValue("is_install", isInstall).build();
        allOperations.add(operation);
        try {
            context.getContentResolver().applyBatch(FileSystemContract.authority, allOperations);
        } catch (RemoteException e1) {
            Logger.error(TAG, "", e1);
        } catch (OperationApplicationException e1) {
            Logger.error(TAG, "", e1);
        }
    }
    
    /**
     * 批量删除
     * 
     * @param paths
     * @throws OperationApplicationException
     * @throws RemoteException
     */
    public void deleteByPaths(Context context, final List<String> paths) throws OperationApplicationException, RemoteException {
        // Unlike the builders that go through flushOperations, this lets RemoteException and
        // OperationApplicationException reach the caller.
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(1);
        allOperations.add(buildDeleteByPathsOperation(paths));
        context.getContentResolver().applyBatch(FileSystemContract.authority, allOperations);
    }

    /**
     * 生成批量删除文件数据库的 ContentProviderOperation
     * 
     * @param paths
     * @return ContentProviderOperation
     */
    public ContentProviderOperation buildDeleteByPathsOperation(final List<String> paths) {
        final Builder builder = ContentProviderOperation.newDelete(FileUriBuilder.buildFileUri(userId));
        // The path list is written into the selection text by buildPathInClause, so the argument
        // array is empty. An empty list gives the selection server_path IN().
        return builder.withSelection(buildPathInClause(paths), new String[0]).build();
    }

    /**
     * 生成按路径删除文件数据库的 ContentProviderOperation
     * 
     * @param path
     * @return ContentProviderOperation
     */
    public ContentProviderOperation buildDeleteByPathOperation(final String path) {
        final Builder builder = ContentProviderOperation.newDelete(FileUriBuilder.buildFileUri(userId));
        // The path is bound as an argument and compared with COLLATE NOCASE, so /A/b.txt and
        // /a/B.TXT address the same row.
        return builder
                .withSelection("server_path=? COLLATE NOCASE", new String[] {path})
                .build();
    }

    /**
     * Builds server_path IN('…',…) with every path quoted inside the text instead of bound as
     * arguments.
     */
    private String buildPathInClause(final List<String> paths) {
        final StringBuilder pathSelection = new StringBuilder();
        pathSelection.append("server_path").append(" IN(");
        for (String path : paths) {
            // Each single quote is doubled before quoting, so it's becomes 'it''s' and the quoted
            // literal stays intact.
            path = path.replaceAll("\'", "\'\'");
            pathSelection.append("\'").append(path).append("\',");
        }
        // With paths ["/a", "/b"] the builder holds server_path IN('/a','/b', and dropping the
        // last character gives server_path IN('/a','/b'). For an empty list there is no comma,
        // nothing is dropped, and the result is server_path IN().
        if (pathSelection.lastIndexOf(",") != -1) {
            pathSelection.deleteCharAt(pathSelection.length() - 1);
        }
        pathSelection.append(")");
        return pathSelection.toString();
    }

    /**
     * Builds a LIKE pattern from the path's stripped part, a literal (%) and the extension part,
     * followed by two bound placeholders. If stripExtension returns /d/pic and
     * getExtensionFromPath returns .jpg, the clause is server_path LIKE '/d/pic(%).jpg' AND
     * client_mtime =? AND file_size =?, which matches paths such as /d/pic(1).jpg. The quotes are
     * doubled before the path is split, and findCopyHitPath must bind mtime first and size second.
     */
    private String buildCopyHitSelection(String path) {
        path = path.replaceAll("\'", "\'\'");
        final StringBuilder sb = new StringBuilder();
        sb.append("server_path").append(" LIKE ").append("\'");
        sb.append(FileHelper.stripExtension(path)).append("(%)").append(FileHelper.getExtensionFromPath(path)).append("\'");
        sb.append(" AND ").append("client_mtime").append(" =?");
        sb.append(" AND ").append("file_size").append(" =?");
        return sb.toString();
    }

    /**
     * 更新指定路径的状态
     * 
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    private int applyStateUpdate(Context context, final List<String> paths, final int state) throws OperationApplicationException, RemoteException {
        // Writes the state column on every file row whose server_path is in the list, as one
        // update in its own batch. The paths are quoted into the selection text, so the argument
        // array is empty.
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(1);
        Uri uri = FileUriBuilder.buildFileUri(userId);
        ContentProviderOperation operation = ContentProviderOperation.newUpdate(uri).withValue("state", state)
                .withSelection(buildPathInClause(paths), new String[0]).build();
        allOperations.add(operation);
        ContentProviderResult[] results = context.getContentResolver().applyBatch(FileSystemContract.authority, allOperations);
        // Returns the row count of the single update, or -1 when the provider returns an empty
        // result array; both provider exceptions pass through to the caller.
        return results.length > 0 ? results[0].count.intValue() : -1;
    }
    
    private int updateRefreshing(Context context,
            final String serverPath, final boolean refreshing) {
        // The flag is put into ContentValues as a Boolean; queryRefreshingState reads the same
        // column back with getInt.
        ContentValues values = new ContentValues();
        values.put("state_is_refreshing", refreshing);
        // The update has no selection, so the refresh state URI for serverPath alone decides which
        // rows change; the row count is returned.
        return context.getContentResolver().update(
                RefreshUriParser.buildRefreshStateUri(serverPath, userId), values, null, null);
    }

    /**
     * Only 1 counts as on; 0, 3 and every other value give false. markAsOperating writes 1.
     */
    public boolean isStateOn(final int state) {
        return 1 == state;
    }


    /**
     * Same test as isStateOn: true only for 1.
     */
    public boolean isStateEnabled(final int state) {
        return 1 == state;
    }

    public int queryState(Context context, final String path) {
        // Reads the state column of the first row at the server-path URI for path.
        Cursor cursor = context.getContentResolver().query(FileUriBuilder.getServerPathFilesUri(path, userId), new String[] {"state"},
                null, null, null);
        // A null cursor and an empty cursor both give 0, the value markAsIdle writes, so a path
        // with no row reads the same as an idle one.
        if (cursor == null) {
            Logger.info(TAG, "isOperatingState cursor is null");
            return 0;
        } else {
            // The cursor is closed on both branches before the state is returned.
            boolean canOperate = cursor.moveToFirst();
            int currentState = 0;
            if (canOperate) {
                currentState = cursor.getInt(cursor.getColumnIndex("state"));
                cursor.close();
            } else {
                cursor.close();
            }
            return currentState;
        }
    }
    
    public int queryRefreshingState(Context context, final String targetPath) {
        // Mirrors queryState for the refresh flag: 0 when the cursor is null or has no row,
        // otherwise state_is_refreshing of the first row.
        Cursor cursor = context.getContentResolver().query(
                RefreshUriParser.buildRefreshStateUri(targetPath, userId),
                new String[]{ "state_is_refreshing" }, 
                null, null, null);
        
        if (cursor == null) {
            Logger.info(TAG, "isOperatingState cursor is null");
            return 0;
        } else {
            boolean canOperate = cursor.moveToFirst();
            int currentState = 0;
            if (canOperate) {
                currentState = cursor.getInt(cursor.getColumnIndex("state_is_refreshing"));
                cursor.close();
            } else {
                cursor.close();
            }
            return currentState;
        }
    }

    public void markAsOperating(Context context, final List<String> paths) throws OperationApplicationException, RemoteException {
        // Sets state 1 on the listed paths; the update count from applyStateUpdate is discarded.
        applyStateUpdate(context, paths, 1);
    }

    public void markAsIdle(Context context, final List<String> paths) throws OperationApplicationException, RemoteException {
        // Sets state 0 on the listed paths, the value queryState also returns for a path with no
        // row.
        applyStateUpdate(context, paths, 0);
    }
    
    public void startRefreshing(Context context, final String serverPath) throws OperationApplicationException, RemoteException {
        // Sets the refresh flag through updateRefreshing; the returned row count is discarded.
        updateRefreshing(context, serverPath, true);
    }
    
    public void stopRefreshing(Context context, final String serverPath) throws OperationApplicationException, RemoteException {
        // Clears the refresh flag through updateRefreshing; the returned row count is discarded.
        updateRefreshing(context, serverPath, false);
    }
    
    public ContentProviderOperation buildDeleteAllFilesOperation() {
        // Carries no selection, so it removes every row of the user's file table;
        // buildDeleteAllOperation targets the file cache URI instead.
        return ContentProviderOperation.newDelete(FileUriBuilder.buildFileUri(userId)).build();
    }

    /**
     * 构建删除全部缓存记录的ContentProviderOperation
     * 
     * @return
     */
    public ContentProviderOperation buildDeleteAllOperation() {
        // 构建ContentProviderOperation的builder
        final Builder builder = ContentProviderOperation.newDelete(FileCacheUri.buildFileCacheUri(userId));

        // Carries no selection, so every row under the user's file cache URI is removed.
        return builder.build();
    }

    /**
     * 删除列表中所有文件
     * 
     * @param context
     * @throws OperationApplicationException
     * @throws RemoteException
     */
    public int clearAll(Context context) throws OperationApplicationException, RemoteException {
        // Applies only the cache-wide delete. It returns the deleted row count, or -1 when the
        // result array is empty, and provider exceptions go to the caller.
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(1);
        allOperations.add(buildDeleteAllOperation());
        ContentProviderResult[] results = null;
        results = context.getContentResolver().applyBatch(FileSystemContract.authority, allOperations);
        return results.length > 0 ? results[0].count.intValue() : -1;
    }

    /**
     * 判断指定目录是否存在
     * 
     * @param context
     * @param serverPath
     * @return
     */
    public boolean isDirectoryExist(Context context, final String serverPath) {
        // Asks only for _id at the server-path URI for serverPath and reports whether at least one
        // row comes back; a null cursor gives false.
        Cursor cursor = context.getContentResolver().query(FileUriBuilder.getServerPathFilesUri(serverPath, userId),
                new String[] {"_id"}, null, null, null);
        if (cursor == null) {
            Logger.info(TAG, "isDirectoryExist cursor is null");
            return false;
        }
        boolean isExist = cursor.moveToFirst();
        cursor.close();
        return isExist;
    }

    /**
     * 获取文件的md5值
     * 
     * @param paths
     * @return
     */
    public List<String> getFilesMd5(Context context, final List<String> paths) {
        StringBuilder selection = new StringBuilder();
        // The quoted IN list is combined with file_category=? bound to 3, so only listed paths of
        // that category contribute their file_md5.
        selection.append(buildPathInClause(paths)).append(" AND file_category=?");

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(FileUriBuilder.buildFileUri(userId), new String[] {"file_md5"}, selection.toString(),
                new String[] {String.valueOf(3)}, null);

        // The result follows cursor order and can hold fewer entries than paths; a null cursor
        // gives an empty list.
        List<String> fileMd5s = new ArrayList<String>();
        if (cursor == null) {
            Logger.info(TAG, "getFilesMd5 cursor is null");
            return fileMd5s;
        }
        while (cursor.moveToNext()) {
            fileMd5s.add(cursor.getString(0));
        }
        cursor.close();
        return fileMd5s;
    }

    public HashMap<String, LoadProgress> getUploadDbBeans(Context context, final List<String> clientPaths) {
        ContentResolver resolver = context.getContentResolver();
        StringBuilder selection = new StringBuilder();
        // Paths are matched through the quoted IN list with no bound arguments.
        selection.append(buildPathInClause(clientPaths));
        Cursor cursor =
                resolver.query(FileUriBuilder.buildFileUri(userId), new String[] {"file_md5",
                        "client_mtime", "file_size", "server_path"}, selection.toString(), null,
                        null);

        if (cursor == null) {
            Logger.info(TAG, "getUploadDBBeanMap cursor is null");
            // A null cursor returns null rather than an empty map, so callers must check for null.
            return null;
        }

        HashMap<String, LoadProgress> retMap = new HashMap<String, LoadProgress>();
        while (cursor.moveToNext()) {
            // Fields are filled by position in the projection: column 0, file_md5, goes into path;
            // column 1, client_mtime, goes into downloadedBytes; column 2, file_size, goes into
            // totalBytes.
            LoadProgress bean = new LoadProgress();
            bean.path = cursor.getString(0);
            bean.downloadedBytes = cursor.getLong(1);
            bean.totalBytes = cursor.getLong(2);
            // Entries are keyed by server_path; if two rows share a path, the later row replaces
            // the earlier one.
            retMap.put(cursor.getString(3), bean);
        }
        cursor.close();
        return retMap;
    }

    public String findCopyHitPath(Context context, final String clientPath, final long localMTime, final long fileSize) {
        // The mtime and size arguments are bound in that order, matching the order of the
        // placeholders written by buildCopyHitSelection.
        Cursor cursor =
                context.getContentResolver().query(FileUriBuilder.buildFileUri(userId), new String[] {"server_path"},
                        buildCopyHitSelection(clientPath), new String[] {String.valueOf(localMTime), String.valueOf(fileSize)}, null);
        if (cursor == null) {
            Logger.info(TAG, "hasCopyHit cursor is null");
            return null;
        }
        String path = null;
        // Only the first match is returned; the result is null when nothing matches or the cursor
        // is null.
        if (cursor.moveToFirst()) {
            path = cursor.getString(0);
        }
        cursor.close();
        return path;
    }

    /**
     * Returns a one-element list with one update that writes file_true_md5, local_path and
     * local_last_modify_time on the rows whose server_path equals serverPath, ignoring case.
     */
    private ArrayList<ContentProviderOperation> buildUpdateLocalInfoOperations(final String serverPath, final String trueMd5,
            final String clientPath, final long lastModifyTime) {
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(1);
        Uri uri = FileUriBuilder.buildFileUri(userId);
        ContentProviderOperation operation =
                ContentProviderOperation.newUpdate(uri).withValue("file_true_md5", trueMd5)
                        .withValue("local_path", clientPath)
                        .withValue("local_last_modify_time", lastModifyTime)
                        .withSelection("server_path=? COLLATE NOCASE",
                                new String[] {serverPath}).build();
        allOperations.add(operation);
        return allOperations;
    }

    public int updateLocalInfo(Context context, final String serverPath, final String trueMd5, final String clientPath, final long lastModifyTime)
            throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> allOperations = buildUpdateLocalInfoOperations(serverPath, trueMd5, clientPath, lastModifyTime);
        ContentProviderResult[] results = null;
        results = context.getContentResolver().applyBatch(FileSystemContract.authority, allOperations);
        // Returns the updated row count from the first result, or -1 for an empty result array;
        // provider exceptions propagate.
        return results.length > 0 ? results[0].count.intValue() : -1;
    }
    
    
    public ContentProviderOperation buildSimpleInsertOperation(final String serverPath, final String md5, final String parentPath) {
        // 构建ContentProviderOperation的builder
        final Builder builder = ContentProviderOperation.newInsert(RefreshUriParser.buildRefreshListUri(userId));
        // The md5 argument is stored in the fid column of the refresh list row, alongside
        // server_path and parent_path.
        builder.withValue("server_path", serverPath).withValue("parent_path", parentPath).withValue("fid", md5);
        return builder.withYieldAllowed(true).build();
    }
    public ContentProviderOperation buildDeleteByKeyOperation(final String serverPath) {
        // 构建ContentProviderOperation的builder
        final Builder builder = ContentProviderOperation.newDelete(RefreshUriParser.buildRefreshItemUri(serverPath, userId));
        // The refresh item URI for serverPath alone selects the rows; yield is disabled.
        return builder.withYieldAllowed(false).build();
    }
    
    public ContentProviderOperation buildDeleteFileOperation(final String parentPath) {
        // 构建ContentProviderOperation的builder
        final Builder builder = ContentProviderOperation.newDelete(FileUriBuilder.buildDirectoryUri(parentPath, userId));
        // Deletes whatever the directory URI for parentPath addresses, with no extra selection and
        // no yield point.
        return builder.withYieldAllowed(false).build();
    }    
    
    
    public ContentProviderOperation buildUpdateOperation(final String serverPath, final String name, final boolean isDir,
            final String s3Handle, final int category, final int property, final String fid, final long sctime, final long smtime, final long localCTime,
            final long localMTime, final String md5, final long size, final String parentPath) {
        final Builder builder = ContentProviderOperation.newUpdate(FileUriBuilder.buildFileUri(userId));
        // Selects the row by fid and rewrites its path, name, type and time columns, including
        // server_path, so one update can also move a row to a new path.
        builder.withValue("parent_path", parentPath)
        .withValue("file_name", name).withValue("isdir", isDir)
        .withValue("s3_handle", s3Handle).withValue("file_category", category)
        .withValue("file_property", property).withValue("server_ctime", sctime)
        .withValue("server_mtime", smtime).withValue("client_ctime", localCTime)
        .withValue("client_mtime", localMTime).withValue("server_path", serverPath)
        .withSelection("fid=?", new String[]{String.valueOf(fid)});
        return builder.build();
    }
    
    public int queryPid(Context context){
        int pid = -1;
        // Reads pid from the first row of a fixed URI that carries no user id; the result stays -1
        // when the cursor is null or empty.
        Cursor cursor = context.getContentResolver().query(PidUri.pidUri, null, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                pid = cursor.getInt(cursor.getColumnIndex("pid"));
            }
            cursor.close();
        }
        return pid;
    } 
    
    
    //增加备份信息方法
    public Uri insertAlbumBackupConf(Context context, AlbumBackupBean bean, boolean isSynced,
            boolean isSuccessfull) {
        // Inserts one albumbackup configuration row directly through the resolver, not as part of
        // a batch.
        Logger.debug(TAG, "insertBackupUserConf");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("function", "albumbackup");
        // Both flags are stored inverted: isSynced true writes is_synced 0, and isSuccessfull true
        // writes is_failed 0. Rows stored with isSuccessfull false therefore have is_failed 1 and
        // are returned by queryFailedAlbumBackups for the function "albumbackup".
        values.put("is_synced", isSynced ? 0 : 1);
        values.put("value", bean.buildValue());
        values.put("is_failed", isSuccessfull ? 0 : 1);
        return resolver.insert(FileSystemContract$UserConf.buildUserConfUri(userId), values);
    }
    
    public ArrayList<String> queryAlbumBackupValues(Context context, String function, String userId, int limit) {
        ContentResolver resolver = context.getContentResolver();
        String selection = "function=?";
        // Uses its own userId argument in the URI rather than the field. The limit is concatenated
        // into the sort clause, so a limit of 10 gives _id DESC LIMIT 10 OFFSET 0, the ten newest
        // rows. Zero and negative limits are appended as they are, while queryAllBackupTasks drops
        // the LIMIT for them.
        Cursor cursor =
                resolver.query(FileSystemContract$UserConf.buildUserConfUri(userId), null, selection, new String[] {function},
                        "_id DESC LIMIT " + limit + " OFFSET 0");
        
        ArrayList<String> values = new ArrayList<String>();

        while (null != cursor && cursor.moveToNext()) {
            String value = cursor.getString(cursor.getColumnIndex("value"));
            int isFailed = cursor.getInt(cursor.getColumnIndex("is_failed"));
            // Each raw value is combined with its is_failed number through
            // AlbumBackupBean.buildValue before it is collected, keeping the newest-first order.
            value = AlbumBackupBean.buildValue(value, isFailed);
            values.add(value);
        }
        
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        return values;
    }
    
    public LinkedList<String> queryAllBackupTasks(Context context, String function, String userId, int limit){
        // A null context fails immediately with NullPointerException.
        if (context == null) {
            throw new NullPointerException("getAllUploadTaskInServer context is null");
        }
        Logger.debug(TAG, "getAllBackupTaskInDBFromServer");
        ContentResolver resolver = context.getContentResolver();
        String selection = "function=?";

        Cursor cursor = null;

        LinkedList<String> ret = new LinkedList<String>();
        // A positive limit adds LIMIT n OFFSET 0 to the newest-first order; zero or a negative
        // limit reads every row for the function. Like queryAlbumBackupValues, the URI uses the
        // userId argument.
        if (limit > 0) {
            cursor = resolver.query(
                    FileSystemContract$UserConf.buildUserConfUri(userId), null,
                    selection, new String[] { function }, "_id DESC LIMIT " + limit + " OFFSET 0");
        } else {
            cursor = resolver.query(
                    FileSystemContract$UserConf.buildUserConfUri(userId), null,
                    selection, new String[] { function }, "_id DESC ");
        }
            
        
        // Raw value strings are returned newest first, with no parsing and no is_failed filter.
        while (null != cursor && cursor.moveToNext()) {
            String value = cursor.getString(cursor.getColumnIndex("value"));
            ret.add(value);
        }
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        return ret;
    }
    
    public boolean isUploadedByOtherApp(String md5, Context context) {
        // Queries a fixed md5 list URI that carries no user id, unlike the per-user URI that
        // buildMd5InsertOperation writes to.
        Cursor cursor =
                context.getContentResolver().query(BackupMd5List.md5ListUri, null, "md5=?",
                        new String[] {md5}, null);
        if (cursor == null) {
            Logger.info(TAG, "isUploadByOtherApp cursor is null");
            return false;
        }
        String queryMd5 = null;
        if (cursor.moveToFirst()) {
            Logger.info(TAG, "isUploadByOtherApp cursor movetofirst");
            // With a null projection, column 0 is the first column of the full row, not
            // necessarily md5.
            queryMd5 = cursor.getString(0);
            Logger.info(TAG, "isUploadByOtherApp queryMd5:" + queryMd5);
        }
        cursor.close();
        // True only when a matching row exists and its first column is non-empty; a null cursor
        // gives false.
        return !TextUtils.isEmpty(queryMd5);
    }
    
    public ContentProviderOperation buildUpdateParentPathOperation(String currentPath, String destPath) {
        // A slash is appended unless destPath is the root. With getFileName returning b.txt for
        // /a/b.txt, moving it into /c gives /c/b.txt and moving it into / gives /b.txt.
        if (!"/".equals(destPath)) {
            destPath += "/";
        }
        String fileName = FileHelper.getFileName(currentPath);
        
        String newPath = destPath + fileName;
        // parent_path is derived from the new full path, so it always agrees with the server_path
        // written next to it.
        String newParentPath = FileHelper.getRelativeDirectory(newPath);
        return ContentProviderOperation
                .newUpdate(FileUriBuilder.buildFileUri(userId))
                .withValue("parent_path", newParentPath)
                .withValue("server_path", newPath)
                .withSelection(
                        "server_path=? COLLATE NOCASE",
                        new String[] { currentPath }).build();
    }
    
    public ContentProviderOperation buildUpdateNameOperation(String currentPath, String newPath,
            String newName) {
        // Rewrites server_path and file_name together on the row matched by currentPath, ignoring
        // case; parent_path is not written, so it keeps its old value.
        return ContentProviderOperation.newUpdate(FileUriBuilder.buildFileUri(userId))
                .withValue("server_path", newPath)
                .withValue("file_name", newName)
                .withSelection(
                        "server_path=? COLLATE NOCASE",
                        new String[] { currentPath }).build();

    }
    
    public boolean isStateThree(int state) {
        // True only for a state of 3.
        return 3 == state;
    }
    
    private ContentProviderOperation.Builder buildFeedValues(final Uri uri, final Feed feed){
        Logger.info(TAG, "feedid=" + feed.id + " uk=" + feed.uk);
        // Returns an unbuilt insert builder so the caller chooses the URI and calls build(). The
        // feed fields map one to one onto columns, and type is always written as 0.
        return ContentProviderOperation.newInsert(uri)
        .withValue("feed_category", feed.category)
        .withValue("client_type", feed.clientType)
        .withValue("dcnt", feed.downloadCount)
        .withValue("feed_id", feed.id)
        .withValue("feed_time", feed.feedTime)
        .withValue("file_count", feed.fileCount)
        .withValue("is_public", feed.publik)
        .withValue("is_third", feed.third)
        .withValue("shareid", feed.shareID)
        .withValue("title", feed.title)
        .withValue("tcnt", feed.transferCounts)
        .withValue("album_id", feed.albumId)
        .withValue("cover_thumb", feed.coverThumb)
        .withValue("description", feed.desc)
        .withValue("type", 0)
        .withValue("uk", feed.uk)
        .withValue("vcnt", feed.viewCount);
    }
    
    private ContentProviderOperation buildAlbumOperationInsert(final Uri uri, final AlbumOperationInfo albumInfo, final String feedid){
        // Links one album operation row to its feed through the feedid column, storing
        // operationTime as operate_time and fileCount as update_count.
        return ContentProviderOperation.newInsert(uri).withValue("feedid", feedid)
        .withValue("operate_time", albumInfo.operationTime)
        .withValue("update_count", albumInfo.fileCount)
        .build();
    }
    
    public ContentProviderOperation.Builder buildFeedFileValues(final Uri uri, final FeedFile fileInfo, final String feedid){
        // Returns an unbuilt builder, so a caller can add values before build(). Each file row is
        // tied to its feed through feed_id.
        return ContentProviderOperation.newInsert(uri)
                .withValue("file_category", fileInfo.category)
                .withValue("feed_id", feedid)
                .withValue("filename", fileInfo.serverFileName)
                .withValue("is_dir", fileInfo.isDir)
                .withValue("dlink", fileInfo.dlink)
                .withValue("fsid", fileInfo.fsID)
                .withValue("path", fileInfo.path)
                .withValue("size", fileInfo.size)
                .withValue("thumburl", fileInfo.thumbURL);
    }
    
    private ContentProviderOperation.Builder buildFollowValues(final Uri uri, final FollowInfo followInfo){
        // Returns an unbuilt builder so insertFollowInfos and replaceFollowInfos can add the owner
        // uk column before building. relation is taken from the info's type field and username
        // from followName.
        return ContentProviderOperation.newInsert(uri)
                .withValue("follow_time", followInfo.followTime)
                .withValue("avatar_url", followInfo.avatarURL)
                .withValue("fans_count", followInfo.fansCount)
                .withValue("follow_count", followInfo.followCount)
                .withValue("intro", followInfo.intro)
                .withValue("is_vip", followInfo.isVIP)
                .withValue("user_type", followInfo.userType)
                .withValue("pubshare_count", followInfo.pubshareCount)
                .withValue("relation", followInfo.type)
                .withValue("uk", followInfo.uk)
                .withValue("username", followInfo.followName);
    }
    
    private ContentProviderOperation buildUserInfoOperation(final Uri uri, final UserInfo userInfo){
        // Returns an already built insert of one user profile row at the given URI, used for share
        // user info and for replaceUserInfos.
        return ContentProviderOperation.newInsert(uri)
                .withValue("avatar_url", userInfo.avatarURL)
                .withValue("fans_count", userInfo.fansCount)
                .withValue("follow_count", userInfo.followCount)
                .withValue("intro", userInfo.intro)
                .withValue("pubshare_count", userInfo.pubshareCount)
                .withValue("uk", userInfo.uk)
                .withValue("username", userInfo.name)
                .withValue("user_type", userInfo.userType)
                .withValue("is_vip", userInfo.isVIP).build();
    }
    
    public boolean replaceMyFeeds(final Context context, final List<Feed> feedlist){
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>();
        // The delete of the whole dynamic URI is queued first, so it runs before the feed inserts
        // in the same applyBatch call. With an empty feed list, the batch still holds the delete
        // and can report true.
        allOperations.add(ContentProviderOperation.newDelete(ContentRoot.getDynamicUri(userId)).build());
        return insertMyFeeds(context, feedlist, allOperations);
    }
    
    public boolean appendMyFeeds(final Context context, final List<Feed> feedlist){
        // Same inserts as replaceMyFeeds, starting from an empty list with no delete; an empty
        // feed list therefore sends nothing and returns false.
        return insertMyFeeds(context, feedlist, new ArrayList<ContentProviderOperation>());
    }
    
    public boolean deleteFeed(final Context context, final Feed feed) {
        boolean success = false;
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = FeedFileUriParser.buildDynamicFeedUri(userId, feed.id);
        // Any count of zero or more counts as a successful delete; only a negative count stops the
        // method and returns false.
        int delete = resolver.delete(uri, null, null);
        if (delete < 0) {
            success = false;
            Logger.info(TAG,"delete dynamic feed failed");
        } else {
            final ArrayList<Feed> succeedList = new ArrayList<Feed>(1);
            succeedList.add(feed);
            // After the delete, the same feed is written again through appendMyFeeds: its feed
            // row, its follow row, any album operation rows and its file rows.
            success = appendMyFeeds(context, succeedList);
        }
        return success;
    }
    
    public boolean deleteSharedFeed(final Context context, final String shareKey, final Feed feed) {
        boolean success = false;
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = FeedFileUriParser.buildSharedFeedUri(userId, feed.id);
        // Same pattern for the share list: delete at the shared feed URI for feed.id, then append
        // the feed under shareKey. A negative count returns false without inserting.
        int delete = resolver.delete(uri, null, null);
        if (delete < 0) {
            success = false;
        } else {
            final ArrayList<Feed> succeedList = new ArrayList<Feed>(1);
            succeedList.add(feed);
            success = appendShareFeeds(context, shareKey, succeedList);
        }
        return success;
    }
    
    private boolean insertMyFeeds(final Context context, final List<Feed> feedlist, final ArrayList<ContentProviderOperation> allOperations){
        final int feedsize = feedlist.size();
        Logger.info(TAG, "insertMyFeedInfo feed size="+feedsize);
        boolean success = false;
        // For each feed, in order, it queues one feed row and one follow row built from the feed's
        // uk, userName and avatarURL. Then, if the feed has album infos, it queues a delete of
        // that feed's dynamic URI and one album operation row per info. Last, it queues one file
        // row per file in the chosen list.
        for(int i=0; i<feedsize; i++){
            Feed feed = feedlist.get(i);
            List<FeedFile> tempFileList = feed.fileList;
            allOperations.add(buildFeedValues(ContentRoot.getFeedInfoUri(userId), feed).build());
            Logger.info(TAG, "the "+i+" feed="+ feed);
            
            // Only uk, followName and avatarURL are set on this follow row; every other follow
            // column receives the FollowInfo defaults.
            FollowInfo followInfo = new FollowInfo();
            followInfo.uk = feed.uk;
            followInfo.followName = feed.userName;
            followInfo.avatarURL = feed.avatarURL;
            allOperations.add(buildFollowValues(ContentRoot.getMyFollowerUri(userId), followInfo).build());
            
            //如果是相册操作，则删除动态下面的子项，之后需要重新插入
            if(CollectionUtils.isNotEmpty(feed.albumOperationInfos)){
                final Uri deleteUri = FeedFileUriParser.buildDynamicFeedUri(userId,  feed.id);
                allOperations.add(ContentProviderOperation.newDelete(deleteUri).build());
                final int albuminfoSize = feed.albumOperationInfos.size();
                for(int j=0; j<albuminfoSize; j++){
                    allOperations.add(buildAlbumOperationInsert(ContentRoot.getAlbumOperationUri(userId), feed.albumOperationInfos.get(j), feed.id));
                }
                // With album infos, the file list comes only from the first info and replaces
                // feed.fileList. A feed with two infos whose first holds three files queues 1 + 1
                // + 1 + 2 + 3 = 8 operations.
                tempFileList = feed.albumOperationInfos.get(0).filelist;
            }
            if(tempFileList != null && tempFileList.size() > 0){
                final int filesize = tempFileList.size();
                for(int j=0; j<filesize; j++){
                    allOperations.add(buildFeedFileValues(ContentRoot.getDynamicFileListUri(userId), tempFileList.get(j), feed.id).build());
                }
            }
        }
        try {
            // Every feed's operations go into one flushOperations call, so the whole list is
            // applied in a single batch or fails as one exception.
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return success;
    }
    
    
    public boolean replaceShareFeeds(final Context context, final List<Feed> feedlist, final String shareKey){
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>();
        // The whole share list for shareKey is deleted ahead of the inserts, in the same batch.
        allOperations.add(ContentProviderOperation.newDelete(ContentRoot.getShareListUri(userId, shareKey)).build());
        return insertShareFeeds(context, shareKey, feedlist, allOperations);
    }
    public boolean appendShareFeeds(final Context context,final String shareKey, final List<Feed> feedlist){
        return insertShareFeeds(context, shareKey, feedlist, new ArrayList<ContentProviderOperation>());
    }
    /**
     * Mirror of insertMyFeeds for one shareKey. It writes share user info rows where insertMyFeeds
     * writes follow rows, and the album operation and file rows go to the share URIs for that key.
     */
    private boolean insertShareFeeds(final Context context, final String shareKey, final List<Feed> feedlist, final ArrayList<ContentProviderOperation> allOperations){
        final int feedSize = feedlist.size();
        Logger.info(TAG, "insertSharelist feed size="+feedSize);
        boolean success = false;
        for(int i = 0; i<feedSize; i++){
            Feed feed = feedlist.get(i);
            List<FeedFile> tempFileList = feed.fileList;
            allOperations.add(buildFeedValues(ContentRoot.getShareFeedInfoUri(userId, shareKey), feed).build());
            Logger.info(TAG, "the "+i+" feed="+ feed);
            
            UserInfo info = new UserInfo();
            info.uk = feed.uk;
            info.name = feed.userName;
            info.avatarURL = feed.avatarURL;
            allOperations.add(buildUserInfoOperation(ContentRoot.getShareUserInfoUri(userId, shareKey), info));
            
            //如果是相册操作，则删除动态下面的子项，之后需要重新插入
            if(CollectionUtils.isNotEmpty(feed.albumOperationInfos)){
                final Uri deleteUri = FeedFileUriParser.buildSharedFeedUri(userId,  feed.id);
                allOperations.add(ContentProviderOperation.newDelete(deleteUri).build());
                int albuminfoSize = feed.albumOperationInfos.size();
                for(int j=0; j<albuminfoSize; j++){
                    allOperations.add(buildAlbumOperationInsert(ContentRoot.getShareAlbumOperationUri(userId, shareKey), feed.albumOperationInfos.get(j), feed.id));
                }
                // As in insertMyFeeds, only the first album info's file list is used once album
                // infos are present.
                tempFileList = feed.albumOperationInfos.get(0).filelist;
            }
            if(tempFileList != null && tempFileList.size() > 0){
                int filesize = tempFileList.size();
                for(int j=0; j<filesize; j++){
                    allOperations.add(buildFeedFileValues(ContentRoot.getShareFileListUri(userId, shareKey), tempFileList.get(j), feed.id).build()); 
                }
            }
        }
        try {
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return success;
    }
    
    
    public boolean deleteShareFeeds(final Context context, final String skey) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = ContentRoot.getShareListUri(userId, skey);
        int count = resolver.delete(uri, null, null);
        
        // True only when at least one row was deleted. Here a count of 0 means false, while
        // deleteSharedFeed treats 0 as success.
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    
    public boolean replaceUserInfos(final Context context, final List<UserInfo> infolist){
        final int size = infolist.size();
        boolean success = false;
        // No delete is queued ahead of the inserts, unlike replaceFollowInfos; the method inserts
        // one row per info into the user info URI, and an empty list returns false.
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(size);
        for(int i=0; i<size; i++){
            allOperations.add(buildUserInfoOperation(FollowerUri.getUserInfoUri(userId), infolist.get(i)));
        }
        try {
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return success;
    }
    
    public boolean updateFollowCount(final Context context, final String appendUk, final int count) {
        final ContentValues valuesFollow = new ContentValues();
        valuesFollow.put("follow_count", count);
        final ContentResolver resolver = context.getContentResolver();
        // The update has no selection, so every row the user info URI for appendUk addresses gets
        // the new follow_count; true only when some row changed.
        final Uri uri = FollowerUri.getUserInfoUri(userId, appendUk);
        int result = resolver.update(uri, valuesFollow, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    private boolean insertFollowInfos(final Uri uri, final String uk, final Context context, final List<FollowInfo> followList){
        boolean success = false;
        final int size = followList.size();
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(size);
        for (int i = 0; i < size; i++) {
            // Each follow row is tagged with uk in the column named by
            // DatabaseColumns.followOwnerUkColumn before it is built.
            allOperations.add(buildFollowValues(uri, followList.get(i))
                    .withValue(DatabaseColumns.followOwnerUkColumn, uk).build());
        }
        try {
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return success;
    }
    
    public boolean replaceFollowInfos(final Context context, final List<FollowInfo> followList ,final String uk){
        final int size = followList.size();
        boolean success = false;
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(size + 1);
        // The follower URI for uk is cleared first and then refilled in the same batch. With an
        // empty list, the batch holds only the delete and can still return true.
        allOperations.add(ContentProviderOperation.newDelete(DatabaseColumns.getUserFollowerUri(userId, uk)).build());
        for(int i=0; i<size; i++){
            allOperations.add(buildFollowValues(DatabaseColumns.getUserFollowerUri(userId, uk), followList.get(i))
                              .withValue(DatabaseColumns.followOwnerUkColumn, uk).build());
        }
        try {
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return success;
    }
    public boolean appendFollowInfos(final Context context,final List<FollowInfo> followList ,final String uk){
        // Same URI and owner tagging as replaceFollowInfos, without the leading delete.
        return insertFollowInfos(DatabaseColumns.getUserFollowerUri(userId, uk), uk, context, followList);
    }
    
    
    public boolean updateFollowRelation(final Context context, final String appendUk, final String uk, final int relation) {
        final ContentValues values = new ContentValues();
        values.put("relation", relation);
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = DatabaseColumns.getUserFollowerUri(userId, appendUk);
        // Changes relation only on the row whose uk matches, inside appendUk's follower list; true
        // only when a row changed.
        int result = resolver.update(uri, values, "uk=?", new String[] {uk});
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean deleteFollowInfos(final Context context, final String uk) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = DatabaseColumns.getUserFollowerUri(userId, uk);
        // Deletes every row the follower URI for uk addresses; true only when at least one row was
        // removed.
        int result = resolver.delete(uri, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    private ContentProviderOperation buildFansValues(final Uri uri, final FansInfo fan, final String fansOwerUk){
        // Writes fansOwerUk into fans_owner_uk on each fan row, the counterpart of the owner uk
        // column added to follow rows; relation comes from the fan's type field.
        return ContentProviderOperation.newInsert(uri)
                .withValue("follow_time", fan.followTime)
                .withValue("avatar_url", fan.avatarURL)
                .withValue("fans_count", fan.fansCount)
                .withValue("follow_count", fan.followCount)
                .withValue("intro", fan.intro)
                .withValue("fans_owner_uk", fansOwerUk)
                .withValue("user_type", fan.userType)
                .withValue("pubshare_count", fan.pubshareCount)
                .withValue("relation", fan.type)
                .withValue("is_vip", fan.isVIP)
                .withValue("uk", fan.uk)
                .withValue("username", fan.fansName).build();
    }
    
    public boolean replaceFans(final Context context, final List<FansInfo> fanslist ,final String fansUk){
        final int size = fanslist.size();
        boolean success = false;
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(size + 1);
        // The fans URI for fansUk is cleared first, then refilled in the same batch; an empty list
        // leaves only the delete in the batch.
        allOperations.add(ContentProviderOperation.newDelete(FansUri.getUserFansUri(userId, fansUk)).build());
        for(int i=0; i<size; i++){
            allOperations.add(buildFansValues(FansUri.getUserFansUri(userId, fansUk), fanslist.get(i), fansUk));
        }
        try {
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return success;
    }
    public boolean appendFans(final Context context, final List<FansInfo> fanslist ,final String fansUk){
        final int size = fanslist.size();
        boolean success = false;
        // Same inserts as replaceFans with no delete; an empty list sends nothing and returns
        // false.
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(size);
        for(int i=0; i<size; i++){
            allOperations.add(buildFansValues(FansUri.getUserFansUri(userId, fansUk), fanslist.get(i), fansUk));
        }
        try {
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return success;
    }
    
    public boolean updateFansRelation(final Context context, final String fansUk, final String uk, final int relation) {
        final ContentValues values = new ContentValues();
        values.put("relation", relation);
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = FansUri.getUserFansUri(userId, fansUk);
        // Changes relation only on the row with the matching uk inside fansUk's fans list.
        int result = resolver.update(uri, values, "uk=?", new String[] {uk});
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean deleteFans(final Context context, final String uk) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = FansUri.getUserFansUri(userId, uk);
        // True only when at least one row under the fans URI for uk was deleted.
        int result = resolver.delete(uri, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    private ContentProviderOperation buildHotUserValues(final Uri uri, final HotUserInfo userInfo, final int category){
        // The category is written both into the URI by the caller and into the user_category
        // column of the row.
        return ContentProviderOperation.newInsert(uri)
                .withValue("avatar_url", userInfo.avatarURL)
                .withValue("fans_count", userInfo.fansCount)
                .withValue("follow_count", userInfo.followCount)
                .withValue("intro", userInfo.intro)
                .withValue("pubshare_count", userInfo.pubshareCount)
                .withValue("uk", userInfo.uk)
                .withValue("username", userInfo.hotName)
                .withValue("user_category", category)
                .withValue("user_type", userInfo.userType)
                .withValue("relation", userInfo.type)
                .withValue("is_vip", userInfo.isVIP)
                .build();
    }
    
    public boolean replaceHotUsers(final Context context, final List<HotUserInfo> userList ,final int category){
        final int size = userList.size();
        boolean success = false;
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(size + 1);
        // Clears the category's hot user rows before the inserts in one batch; an empty list
        // leaves only the delete.
        allOperations.add(ContentProviderOperation.newDelete(HotUserUri.getCategoryUri(userId, category)).build());
        
        for(int i=0; i<size; i++){
            allOperations.add(buildHotUserValues(HotUserUri.getCategoryUri(userId, category), userList.get(i), category));
        }
        try {
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return success;
    }
    
    public boolean appendHotUsers(final Context context, final List<HotUserInfo> userList ,final int category){
        final int size = userList.size();
        boolean success = false;
        // Inserts into the category without a delete; an empty list returns false.
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(size);
        for(int i=0; i<size; i++){
            allOperations.add(buildHotUserValues(HotUserUri.getCategoryUri(userId, category), userList.get(i), category));
        }
        try {
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return success;
    }
    
    
    public boolean replaceHotUserTypes(final Context context, final ArrayList<HotUserType> userTypeList){
        boolean success = false;
        // userTypeList must not be null, because size() is called while sizing the list, before
        // anything is sent.
        ArrayList<ContentProviderOperation> allOperations = new ArrayList<ContentProviderOperation>(userTypeList.size() + 1);
        allOperations.add(ContentProviderOperation.newDelete(HotUserCategoryUriParser.buildHotUserCategoryUri(userId)).build());
        
        for(HotUserType userType : userTypeList){
            // One row per HotUserType with its name and category, queued after the delete of the
            // whole category table.
            allOperations.add(ContentProviderOperation.newInsert(HotUserCategoryUriParser.buildHotUserCategoryUri(userId))
                    .withValue("name", userType.name)
                    .withValue("category", userType.category).build());
        }
        try {
            success = flushOperations(context, allOperations);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return success;
    }
    
    public boolean updateHotUserRelation(final Context context, final String uk, final int category, final int relation){
        final ContentValues values = new ContentValues();
        values.put("relation", relation);
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = HotUserUri.getCategoryUri(userId, category);
        // Changes relation on the row with the matching uk inside the given category; true only
        // when a row changed.
        int result = resolver.update(uri, values, "uk=?", new String[] {uk});
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
}
