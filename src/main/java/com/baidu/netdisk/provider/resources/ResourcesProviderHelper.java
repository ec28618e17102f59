/*
 * Reads and writes one account's rows in the resources content provider. The tables covered are
 * carousel, category, favorite, offline task, history and transfer-file. Every Uri is built from
 * the accountName held since construction. Bulk changes are collected as ContentProviderOperation
 * lists and sent in one applyBatch call to ResourcesContract.authority; several of these batches
 * start with a delete and then insert, so a table is replaced rather than appended to. Single-row
 * changes go straight through insert, delete or query, and offline-task rows pass through two
 * mirrored mappers that skip sentinel values.
 */
package com.baidu.netdisk.provider.resources;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisk.io.model.filesystem.ResourceInfo;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.model.resources.Resource;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResourcesProviderHelper {

    /**
     * Set once in the constructor and passed to every Uri helper, so it selects which account's
     * rows each call reads or writes.
     */
    private String accountName;

    public ResourcesProviderHelper(String accountName) {
        this.accountName = accountName;
    }

    /**
     * 清空数据库中的SID
     */
    public void clearSid(Context context){
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        // The update has no selection, so it sets sid to the literal string "empty" on every row
        // under this Uri. Failures are only logged, so the caller gets no signal either way.
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newUpdate(DatabasesUri.getBdussUri(accountName))
                .withValue("sid", "empty");
        operations.add(builder.build());
        try {
            context.getContentResolver().applyBatch(ResourcesContract.authority, operations);
        }
        catch (RemoteException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        catch (OperationApplicationException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
    }

    /**
     * Shared by the carousel, favorite and category inserts. It fills the six columns they have in
     * common and returns the builder unbuilt, so callers can add table-specific columns before
     * build(). sid is stored as its decimal string, so 42 becomes "42".
     */
    private ContentProviderOperation.Builder newInsertBuilder(Uri uri, String desc, String logoUrl, String originalUrl, long sid, String title, String url) {
        return ContentProviderOperation.newInsert(uri)
                .withValue("description", desc)
                .withValue("logo_url", logoUrl)
                .withValue("original_url", originalUrl)
                .withValue("sid", String.valueOf(sid))
                .withValue("title", title)
                .withValue("url", url);
    }

    /**
     * 创建轮播图资源的insert单条语句
     */
    private ContentProviderOperation buildInsertOperation(String desc, String logourl, String originalurl, long sid, String title, String url) {
        // Targets the carousel Uri; replaceResources is the only caller shown.
        ContentProviderOperation.Builder builder = newInsertBuilder(CarouselUri.getBdussUri(accountName), desc, logourl, originalurl, sid, title, url);
        return builder.build();
    }

    /**
     * 创建删除轮播图资源的delete单条语句
     */
    public ContentProviderOperation buildDeleteAllOperation() {
        // Has no selection on the carousel Uri. replaceResources puts it first so the inserts that
        // follow replace the table.
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(CarouselUri.getBdussUri(accountName));
        return builder.build();
    }

    /**
     * 创建删除category资源的delete语句
     */
    private ContentProviderOperation buildDeleteTasksOperation() {

        // Uses the all-category Uri with no selection, unlike buildDeleteWithSelectionOperation,
        // which filters under getBdussUri.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(CategoryResourceUri.getAllCategoryUri(accountName));
        return builder.build();
    }

    /**
     * 创建按selection删除category资源的delete语句
     */
    private ContentProviderOperation buildDeleteWithSelectionOperation(String selection, String[] selectionArgs) {
        // selection and selectionArgs are passed through unchanged, so the caller decides which
        // category rows are removed before the reinsert.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(CategoryResourceUri.getBdussUri(accountName))
                .withSelection(selection, selectionArgs);
        return builder.build();
    }

    /**
     * 创建删除收藏资源的delete单条语句
     */
    public ContentProviderOperation buildDeleteResourcesOperation() {
        // Has no selection on the all-favorite Uri; insertFavoriteResources prepends it only when
        // hashCursor is true.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(FavoriteResourceUri.getAllFavoriteUri(accountName));
        return builder.build();
    }

    public boolean replaceResources(Context context, List<ResourceInfo> resourceInfos) {
        // Empty input throws instead of being treated as "clear", so this method can never leave
        // the carousel table empty.
        if (resourceInfos == null || resourceInfos.size() == 0) {
            throw new IllegalArgumentException("resourceinfo is null or size is 0");
        }
        int size = resourceInfos.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size + 1);
        // The delete goes first so the batch replaces the carousel. With 3 infos the list holds 4
        // operations, the delete and then 3 inserts, which matches the size + 1 capacity.
        operations.add(buildDeleteAllOperation());
        for (int i = 0; i < size; i++) {
            ResourceInfo info = resourceInfos.get(i);
            // ResourceInfo.id is written to the sid column.
            operations.add(buildInsertOperation(
                    info.desc,
                    info.logoUrl,
                    info.originalUrl,
                    info.id,
                    info.title,
                    info.url));
        }

        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(ResourcesContract.authority, operations);
        }
        catch (RemoteException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        catch (OperationApplicationException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }

        // Success only means applyBatch returned a non-empty result array. A RemoteException or
        // OperationApplicationException is logged and yields false, with no detail about which
        // operation failed.
        return results != null && results.length > 0;
    }

    /**
     * 把当前的分享资源插入到Resources数据库中
     * @param hashCursor 是否覆盖对已有数据
     */
    public boolean insertFavoriteResources(Context context, List<Resource> resources, boolean hashCursor) {
        if (resources == null || resources.size() == 0) {
            throw new IllegalArgumentException("favoriteresource is null or size is 0");
        }
        int size = resources.size();
        // The capacity counts the optional leading delete, so 5 resources with hashCursor true
        // give 6 operations.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size + (hashCursor ? 1 : 0));
        if (hashCursor) {
            operations.add(buildDeleteResourcesOperation());
        }
        for (int i = 0; i < size; i++) {
            Resource favoriteResource = resources.get(i);
            ContentProviderOperation.Builder builder = newInsertBuilder(
                    FavoriteResourceUri.getBdussUri(accountName),
                    favoriteResource.description,
                    favoriteResource.logoUrl,
                    favoriteResource.originalUrl,
                    favoriteResource.sid,
                    favoriteResource.title,
                    favoriteResource.url);
            // Beyond the shared columns, is_dir is stored as 1 or 0 and category as its string
            // form.
            builder.withValue("is_dir", favoriteResource.isDir ? 1 : 0);
            builder.withValue("parent_path", favoriteResource.parentPath);
            builder.withValue("category", String.valueOf(favoriteResource.category));
            operations.add(builder.build());
        }

        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(ResourcesContract.authority, operations);
        }
        catch (RemoteException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        catch (OperationApplicationException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }

        // Same success rule as replaceResources; the result count is logged only on success.
        boolean success = results != null && results.length > 0;
        if (success) {
            Logger.info("ResourcesProviderHelper", "results.length = " + results.length);
        }
        return success;
    }

    /**
     * 把当前分享资源插入到Resources数据库中
     */
    public long insertFavoriteResource(Context context, Resource favoriteResource) {
            // Null input returns -1 instead of throwing, unlike the batch variant.
            if (favoriteResource == null) {
                return -1;
            }
            ContentValues values = new ContentValues();

            values.put("category", favoriteResource.category);
            values.put("is_dir", favoriteResource.isDir ? 1 : 0);
            // parent_path is left out when null or empty, whereas insertFavoriteResources always
            // writes it. category is also put in its own type here rather than as a string.
            if (!TextUtils.isEmpty(favoriteResource.parentPath)) {
                values.put("parent_path", favoriteResource.parentPath);
            }
            values.put("description", favoriteResource.description);
            values.put("logo_url", favoriteResource.logoUrl);
            values.put("original_url", favoriteResource.originalUrl);
            values.put("sid", favoriteResource.sid);
            values.put("title", favoriteResource.title);
            values.put("url", favoriteResource.url);

            Uri uri = context.getContentResolver().insert(FavoriteResourceUri.getBdussUri(accountName),
                    values);

            // The new row id is parsed from the Uri the provider returned.
            return FavoriteResourceUri.getFavoriteId(uri);
    }

    /**
     * 根据_id，删除本地当前的分享资源
     */
    public int deleteResourceById(Context context, long id) {
        // Returns the provider's count of deleted rows; 0 means no favorite row had that _id.
        int counts = context.getContentResolver().delete(FavoriteResourceUri
                .getBdussUri(accountName), "_id=?",
                new String[]{String.valueOf(id)});
        return counts;
    }

    /**
     * 根据title和url删除本地当前的分享资源
     */
    public int deleteResourceByTitleAndUrl(Context context, String title, String url) {
        // A row is deleted only when both title and url match. The values are bound as arguments,
        // so quotes inside them need no escaping.
        int counts = context.getContentResolver().delete(FavoriteResourceUri
                        .getBdussUri(accountName),
                "title=? AND url=?",
                new String[]{title, url});
        return counts;
    }

    /**
     * 按照selection删除Category表数据，再全部插入数据
     */
    public boolean deleteResourcesBySelection(Context context, List<ResourceInfo> resourceInfos, String selection,  String[] selectionArgs) {
        if (resourceInfos == null || resourceInfos.size() == 0) {
            throw new IllegalArgumentException("resourceinfo is null or size is 0");
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>(resourceInfos.size() + 1);
        // The selective delete goes in first, and applyResourceOperations appends the inserts
        // after it, so the rows matched by selection are replaced within one batch.
        operations.add(buildDeleteWithSelectionOperation(selection, selectionArgs));
        return applyResourceOperations(context, resourceInfos, operations);
    }

    /**
     * 删除Category表的所有数据，再全部插入数据
     */
    public boolean deleteResources(Context context, List<ResourceInfo> resourceInfos) {

        if (resourceInfos == null || resourceInfos.size() == 0) {
            throw new IllegalArgumentException("resourceinfo is null or size is 0");
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>(resourceInfos.size() + 1);
        // Deletes every category row for the account before the inserts appended by
        // applyResourceOperations.
        operations.add(buildDeleteTasksOperation());
        return applyResourceOperations(context, resourceInfos, operations);
    }

    /**
     * Appends one category insert per ResourceInfo after the operations already in the list, then
     * applies the whole list in one batch. Callers must add their delete before calling. Returns
     * false on an exception or an empty result array.
     */
    private boolean applyResourceOperations(Context context, List<ResourceInfo> resourceInfos, ArrayList<ContentProviderOperation> operations) {
        int size = resourceInfos.size();

        for (int i = 0; i < size; i++) {
            ResourceInfo resourceInfo = resourceInfos.get(i);

            // 去掉7060影视频道
            if (resourceInfo.title.equals("7060\u5f71\u89c6")) {
                // A skipped entry adds no operation, so the batch can hold fewer than size + 1
                // operations. title must be non-null, or equals throws a NullPointerException.
                continue;
            }
            ContentProviderOperation.Builder builder = newInsertBuilder(
                    CategoryResourceUri.getBdussUri(accountName), resourceInfo.desc, resourceInfo.logoUrl, resourceInfo.originalUrl,
                    resourceInfo.id, resourceInfo.title, resourceInfo.url);
            // category is added on top of the shared columns from newInsertBuilder.
            builder.withValue("category", resourceInfo.category);
            operations.add(builder.build());
        }

        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(ResourcesContract.authority, operations);
        }
        catch (RemoteException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        catch (OperationApplicationException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }

        return results != null && results.length > 0;
    }

    /**
     * Maps a ResourceModel to ContentValues for a single insert, mirroring
     * applyOfflineResourceValues column by column. Zero numbers, -1 for status, taskType and
     * taskCategory, and null or empty strings all count as unset and are left out, so those exact
     * values can never be written through here. For example, status -1 produces no status column
     * at all.
     */
    private ContentValues toContentValues(ResourceModel resource) {
        ContentValues value = new ContentValues();
        if (resource.createTime != 0) {
            value.put("create_time", resource.createTime);
        }
        if (resource.fileSize != 0) {
            value.put("file_size", resource.fileSize);
        }
        if (resource.finishSize != 0) {
            value.put("finish_size", resource.finishSize);
        }
        if (resource.finishTime != 0) {
            value.put("finish_time", resource.finishTime);
        }
        if (!TextUtils.isEmpty(resource.fsid)) {
            value.put("fsid", resource.fsid);
        }
        if (!TextUtils.isEmpty(resource.serverUrl)) {
            value.put("server_url", resource.serverUrl);
        }
        if (!TextUtils.isEmpty(resource.sourceUrl)) {
            value.put("source_url", resource.sourceUrl);
        }
        if (resource.startTime != 0) {
            value.put("start_time", resource.startTime);
        }
        if (resource.status != -1) {
            value.put("status", resource.status);
        }
        if (!TextUtils.isEmpty(resource.taskId)) {
            value.put("task_id", resource.taskId);
        }
        if (!TextUtils.isEmpty(resource.taskName)) {
            // task_name is stored percent-decoded, so "a%20b" becomes "a b".
            value.put("task_name", Uri.decode(resource.taskName));
        }
        if (resource.taskType != -1) {
            value.put("task_type", resource.taskType);
        }
        if (resource.taskCategory != -1) {
            value.put("task_category", resource.taskCategory);
        }
        return value;
    }

    /**
     * Null input throws, unlike insertFavoriteResource, which returns -1. The returned id is
     * parsed from the Uri the provider gave back.
     */
    public long insertOfflineResource(Context context, ResourceModel resource) {
        if (resource == null) {
            throw new NullPointerException("insert resource is null");
        }

        ContentValues value = toContentValues(resource);
        Uri uri = context.getContentResolver().insert(OfflineResourceUri.getBdussUri(accountName), value);
        return OfflineResourceUri.getOfflineId(uri);
    }

    public boolean insertOfflineResources(Context context, List<ResourceModel> resources) {
        // A null or empty list throws NullPointerException, not the IllegalArgumentException used
        // by the other batch methods.
        if (CollectionUtils.isEmpty(resources)) {
            throw new NullPointerException("insert resource is null or size = 0");
        }

        int size = resources.size();
        // There is no leading delete, so these rows are added alongside any offline rows already
        // stored.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ResourceModel resource = resources.get(i);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                    OfflineResourceUri.getBdussUri(accountName));
            applyOfflineResourceValues(builder, resource);
            operations.add(builder.build());
        }

        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(ResourcesContract.authority, operations);
        }
        catch (RemoteException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        catch (OperationApplicationException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        return results != null && results.length > 0;
    }

    /**
     * Collects the task_id of every offline row whose status equals the enum's value, in cursor
     * order. A null cursor yields an empty list.
     */
    public ArrayList<String> getTaskIdsByStatus(Context cnt, OfflineResourceEnum enumss) {
        Cursor cursor = cnt.getContentResolver()
                .query(
                        OfflineResourceUri.getBdussUri(accountName),
                        new String[]{"task_id"},
                        "status=?",
                        new String[]{String.valueOf(enumss.getValue())},
                        null);
        ArrayList<String> taskIds = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                taskIds.add(cursor.getString(cursor.getColumnIndex("task_id")));
            }
            cursor.close();
        }

        return taskIds;
    }

    /**
     * Batch counterpart of toContentValues with the same sentinel rules; keep the two in step when
     * adding a column. It mutates and returns the same builder, so callers can chain withSelection
     * directly after it.
     */
    private ContentProviderOperation.Builder applyOfflineResourceValues(ContentProviderOperation.Builder builder, ResourceModel resource) {
        if (resource.createTime != 0) {
            builder.withValue("create_time", resource.createTime);
        }
        if (resource.fileSize != 0) {
            builder.withValue("file_size", resource.fileSize);
        }
        if (resource.finishSize != 0) {
            builder.withValue("finish_size", resource.finishSize);
        }
        if (resource.finishTime != 0) {
            builder.withValue("finish_time", resource.finishTime);
        }
        if (!TextUtils.isEmpty(resource.fsid)) {
            builder.withValue("fsid", resource.fsid);
        }
        if (!TextUtils.isEmpty(resource.serverUrl)) {
            builder.withValue("server_url", resource.serverUrl);
        }
        if (!TextUtils.isEmpty(resource.sourceUrl)) {
            builder.withValue("source_url", resource.sourceUrl);
        }
        if (resource.startTime != 0) {
            builder.withValue("start_time", resource.startTime);
        }
        if (resource.status != -1) {
            builder.withValue("status", resource.status);
        }
        if (!TextUtils.isEmpty(resource.taskId)) {
            builder.withValue("task_id", resource.taskId);
        }
        if (!TextUtils.isEmpty(resource.taskName)) {
            builder.withValue("task_name", Uri.decode(resource.taskName));
        }
        if (resource.taskType != -1) {
            builder.withValue("task_type", resource.taskType);
        }
        if (resource.taskCategory != -1) {
            builder.withValue("task_category", resource.taskCategory);
        }

        return builder;
    }

    /**
     * Each model becomes an update whose selection is its own task_id, so only its non-sentinel
     * fields overwrite the matching rows and the other columns keep their stored values. An update
     * that matches no row still produces a result entry, so true does not mean any row changed.
     */
    public boolean updateOfflineResourcesByTaskId(Context context, List<ResourceModel> resources) {
        if (resources == null || resources.size() == 0) {
            throw new IllegalArgumentException("offlineresource is null or size is 0");
        }

        int size = resources.size();
        Logger.info("ResourcesProviderHelper", "updateOfflineResourcesByTaskId size=" + size);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ResourceModel model = resources.get(i);

            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(OfflineResourceUri.getBdussUri(accountName));
            // task_id is also written as a column when non-empty, which sets it to the same value
            // it was matched on.
            applyOfflineResourceValues(builder, model).withSelection("task_id=?",
                    new String[]{String.valueOf(model.taskId)});

            operations.add(builder.build());
        }

        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(ResourcesContract.authority, operations);
        }
        catch (RemoteException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        catch (OperationApplicationException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }

        return results != null && results.length > 0;
    }

    /**
     * Same flow as updateOfflineResourcesByTaskId, but each update matches rows by server_url, and
     * a non-empty serverUrl is rewritten with that same value.
     */
    public boolean updateOfflineResourcesByServerUrl(Context context, List<ResourceModel> resources) {
        if (resources == null || resources.size() == 0) {
            throw new IllegalArgumentException("offlineresource is null or size is 0");
        }

        int size = resources.size();
        Logger.info("ResourcesProviderHelper", "updateOfflineResourcesByTaskId size=" + size);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ResourceModel model = resources.get(i);

            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(OfflineResourceUri.getBdussUri(accountName));
            applyOfflineResourceValues(builder, model).withSelection("server_url=?",
                    new String[]{String.valueOf(model.serverUrl)});

            operations.add(builder.build());
        }

        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(ResourcesContract.authority, operations);
        }
        catch (RemoteException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        catch (OperationApplicationException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }

        return results != null && results.length > 0;
    }

    /**
     * Returns true when at least one row with that task_id was deleted.
     */
    public boolean deleteOfflineResource(Context context, String taskId) {
        return context.getContentResolver().delete(OfflineResourceUri.getBdussUri(accountName), "task_id=?",
                new String[]{taskId}) > 0;
    }

    /**
     * Sends one delete per task id, all in a single batch; taskIds must be non-null.
     */
    public boolean deleteOfflineResourcesByTaskIds(Context context, List<String> taskIds) {
        int size = taskIds.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ContentProviderOperation operation = ContentProviderOperation.newDelete(OfflineResourceUri.getBdussUri(accountName))
                    .withSelection("task_id=?", new String[]{taskIds.get(i)}).build();
            operations.add(operation);
        }

        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(ResourcesContract.authority, operations);
        }
        catch (RemoteException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        catch (OperationApplicationException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        return results != null && results.length > 0;
    }

    /**
     * Removes every offline row whose task_type equals type, and returns true when at least one
     * row was removed.
     */
    public boolean deleteOfflineResourcesByType(Context context, int type) {
        return context.getContentResolver().delete(OfflineResourceUri.getBdussUri(accountName), "task_type=?",
                new String[]{String.valueOf(type)}) > 0;
    }

    /**
     * Returns all columns of the rows for this task id. The cursor may be null, and the caller
     * must close it.
     */
    public Cursor queryOfflineResource(Context context, String taskId) {
        Cursor cursor = context.getContentResolver().query(OfflineResourceUri.getBdussUri(accountName), null,
                "task_id=?", new String[]{taskId}, null);
        return cursor;
    }

    /**
     * Builds an IN list with one placeholder per id, plus a trailing status argument fixed to
     * DOWNLOADING. With ids [a, b], the clause is task_id IN (?,?) AND status=? and the arguments
     * are [a, b, DOWNLOADING value]. The caller closes the returned cursor.
     */
    public Cursor queryOfflineResourcesByTaskIds(Context context, List<String> taskIds) {
        int size = taskIds.size();
        StringBuilder ids = new StringBuilder();
        // task ids are bound as arguments, the last argument is the status
        String[] selectionArgs = new String[size + 1];
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                ids.append("(");
            }
            ids.append("?");
            selectionArgs[i] = String.valueOf(taskIds.get(i));
            if (i != size - 1) {
                ids.append(",");
            } else {
                ids.append(")");
            }
        }
        // With no ids the loop appends nothing. The clause then becomes task_id IN () AND
        // status=?, with only the status argument.
        if (size == 0) {
            ids.append("()");
        }
        selectionArgs[size] = String.valueOf(OfflineResourceEnum.DOWNLOADING.getValue());

        Cursor cursor = context.getContentResolver().query(
                OfflineResourceUri.getBdussUri(accountName),
                ResourcesContract.OfflineTaskQuery.projection,
                "task_id IN " + ids.toString() + " AND status=?",
                selectionArgs,
                null);
        return cursor;
    }

    /**
     * Rebuilds the offline rows from the given task list in one batch. It first deletes rows whose
     * task_type is below 1001, which leaves rows at 1001 and above, then inserts one row per
     * remaining task.
     */
    public boolean syncRestTasks(Context context, List<RestTaskInfo> tasks) {
        int size = tasks.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size + 1);
        operations.add(ContentProviderOperation.newDelete(OfflineResourceUri.getBdussUri(accountName))
                .withSelection("task_type<?",
                        new String[]{String.valueOf(1001)}).build());
        for (int i = 0; i < size; i++) {
            RestTaskInfo task = tasks.get(i);
            // Tasks with TASK_EXISTS, TASK_DELETE or TASK_INVALID status get no insert, so after
            // the delete they are absent locally.
            if (OfflineResourceEnum.TASK_EXISTS.getValue() == task.status ||
                    OfflineResourceEnum.TASK_DELETE.getValue() == task.status ||
                    OfflineResourceEnum.TASK_INVALID.getValue() == task.status) {
                continue;
            }
            // The model goes through applyOfflineResourceValues, so any sentinel fields are simply
            // not written.
            ResourceModel model = ResourceModel.fromRestTaskInfo(task.taskId, task);
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                    OfflineResourceUri.getBdussUri(accountName));
            applyOfflineResourceValues(builder, model);
            operations.add(builder.build());
        }

        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(ResourcesContract.authority, operations);
        }
        catch (RemoteException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        catch (OperationApplicationException e) {
            Logger.d("ResourcesProviderHelper", "", e);
        }
        return results != null && results.length > 0;
    }

    /**
     * Writes one history row; success means the id parsed from the returned Uri is positive.
     */
    public boolean insertResourceRecord(Context context, String resourceTitle, String pan, String panUrl, int type){
        Uri uri = context.getContentResolver().insert(HistoryResourceUri.getBdussUri(accountName), buildResourceValues(resourceTitle, pan, panUrl, type));
        long rows = HistoryResourceUri.getHistoryId(uri);
        return rows > 0;
    }

    /**
     * pan goes into url and panUrl into resource_url, while type is stored as its string form in
     * status.
     */
    private ContentValues buildResourceValues(String resourceTitle, String pan, String panUrl, int type) {
        ContentValues values = new ContentValues();

        values.put("title", resourceTitle);
        values.put("url", pan);
        values.put("resource_url", panUrl);
        values.put("status", String.valueOf(type));

        return values;
    }

    /**
     * Writes one transfer-file row; success means the parsed id is positive.
     */
    public boolean insertShareRecord(Context context, long task_id, String server_path, String uk, String share_id, String fsid, int type){
        Uri uri = context.getContentResolver().insert(TransferFileResourceUri.getBdussUri(accountName), buildShareValues(task_id, server_path, uk, share_id, fsid, type));
        long rows = TransferFileResourceUri.getTransferFileId(uri);
        return rows > 0;
    }

    /**
     * task_id and type keep their numeric types, unlike buildResourceValues, which stores type as
     * a string.
     */
    private ContentValues buildShareValues(long task_id, String server_path, String uk, String share_id, String fsid, int type) {
        ContentValues values = new ContentValues();

        values.put("task_id", task_id);
        values.put("server_path", server_path);
        values.put("uk", uk);
        values.put("share_id", share_id);
        values.put("fsid", fsid);
        values.put("type", type);

        return values;
    }
}
