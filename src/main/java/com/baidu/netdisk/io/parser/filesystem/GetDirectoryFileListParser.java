/*
 * Parses a JSON directory listing from the server and writes each listed file into the file system
 * content provider through batched ContentProviderOperations. In direct mode every valid entry
 * becomes a conflict-insert operation, flushed every 40 files. In compare mode each entry is first
 * looked up by fid in the cached rows: it is updated only if a field differs, inserted if absent,
 * and also given a simple-insert operation. A final flush after the loop writes the leftover
 * operations. Checked exceptions are rethrown unchecked, so parse declares none.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.GetDirectoryFileListResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a directory file list and writes the files to the file system provider.
 */
public class GetDirectoryFileListParser implements IApiResultParseable<Integer> {

    private static final String TAG = "GetDirectoryFileListParser";

    /**
     * In direct-insert mode, the number of valid files after which pending operations are flushed;
     * it is also the initial capacity of the operation list.
     */
    private static final int BATCH_APPLY_COUNT = 40;

    /**
     * In compare mode, the number of valid files between flushes; each file adds one or two
     * operations, so one batch can hold up to 2000.
     */
    private static final int FORCE_REFRESH_APPLY_COUNT = 1000;

    private ContentResolver mContentResolver;

    /**
     * Handed to FileSystemProviderHelper on every parse call, which builds all queries and
     * operations from it.
     */
    private String mBduss;

    // true: insert directly; false: compare with the cached rows before writing
    private boolean isNotForceRefresh;

    /**
     * The flag decides which branch of the loop in parse runs for every entry; it cannot change
     * between files of one response.
     */
    public GetDirectoryFileListParser(ContentResolver contentResolver, String bduss, boolean isNotForceRefresh) {
        this.mContentResolver = contentResolver;
        this.mBduss = bduss;
        this.isNotForceRefresh = isNotForceRefresh;
    }

    /**
     * @param result the result of the api
     * @return the number of files in the list
     */
    @Override
    public Integer parse(HttpResponse result) {
        try {
            Logger.info(TAG, "start parser");

            GetDirectoryFileListResponse directoryFileListResponse = null;
            String strResult = null;
            try {
                // The body is read into a string first so the JsonSyntaxException handler can
                // parse the same text again with org.json.
                strResult = EntityUtils.toString(result.getEntity(), "UTF-8");
                directoryFileListResponse = new Gson().fromJson(strResult, GetDirectoryFileListResponse.class);
            } catch (JsonSyntaxException e) {
                // When the body does not fit the response model, a nonzero errno still becomes a
                // RemoteException; only an errno of 0 or a missing one is reported as malformed
                // JSON.
                int errno = new JSONObject(strResult).optInt("errno");
                if (errno != 0) {
                    throw new RemoteException(errno, null);
                } else {
                    throw new JSONException(e.getMessage());
                }
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // Gson returns null for an empty body, so an empty response ends up here rather than
            // in the catch blocks.
            if (directoryFileListResponse == null) {
                throw new JSONException("GetDirectoryFileListParser JsonParser is null.");
            }

            if (directoryFileListResponse.errno != 0) {
                throw new RemoteException(directoryFileListResponse.errno, null);
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(BATCH_APPLY_COUNT);
            File file;

            // One helper serves the whole list, so all operations are built against the same
            // bduss.
            FileSystemProviderHelper helper = new FileSystemProviderHelper(mBduss);
            int i = 0;
            Context context = NetDiskApplication.getAppContext();
            for (File mFile : directoryFileListResponse.list) {
                file = mFile;
                // Entries with a non-positive id or an empty path are skipped. They still count
                // toward the returned length, because that comes from the raw array.
                if (file.id > 0 && !TextUtils.isEmpty(file.path)) {
                    String relativeDir = FileHelper.getRelativeDirectory(file.path);
                    String fid = String.valueOf(file.id);
                    if (isNotForceRefresh) {
                        operations.add(helper.buildConflictInsertOperation(file.path, file.filename, FileHelper
                                .isDirectory(file.isDir), file.s3Handle, file.category, file.property,
                                fid, file.serverCTime, file.serverMTime,
                                file.localCTime, file.localMTime, file.md5, file.size, relativeDir, false));
                        // Example: with 100 valid files, flushes happen after the 40th and 80th,
                        // and the last 20 operations are written by the flush after the loop.
                        if (++i % BATCH_APPLY_COUNT == 0) {
                            Logger.debug(TAG, "flush batch.size(): " + operations.size() + " and i:" + i);
                            flush(operations);
                        }
                    } else {
                        // The cursor is closed in the finally block whether or not the comparison
                        // or the operation building throws.
                        Cursor cursor = helper.queryByFid(context, file.id);
                        try {
                            if (cursor != null && cursor.moveToFirst()) {
                                // A cached row that matches in every compared field gets no update
                                // operation, so unchanged files cost only the query.
                                if (!isSameFile(file, cursor)) {
                                    Logger.debug(TAG, "not same file update ");
                                    operations.add(helper.buildUpdateOperation(file.path, file.filename,
                                            FileHelper.isDirectory(file.isDir), file.s3Handle, file.category, file.property,
                                            fid, file.serverCTime, file.serverMTime,
                                            file.localCTime, file.localMTime, file.md5, file.size, relativeDir));
                                }
                            } else {
                                Logger.debug(TAG, "insert file");
                                operations.add(helper.buildConflictInsertOperation(file.path, file.filename, FileHelper
                                        .isDirectory(file.isDir), file.s3Handle, file.category, file.property,
                                        fid, file.serverCTime, file.serverMTime,
                                        file.localCTime, file.localMTime, file.md5, file.size, relativeDir, false));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // Every valid file in compare mode gets this simple insert, whether it was
                        // updated, inserted or left unchanged.
                        operations.add(helper.buildSimpleInsertOperation(file.path, fid, relativeDir));

                        // i counts files, not operations. Example: after 1000 files the batch
                        // holds between 1000 and 2000 operations, depending on how many needed an
                        // update or insert.
                        if (++i % FORCE_REFRESH_APPLY_COUNT == 0) {
                            flush(operations);
                        }
                    }
                }else {
                    Logger.debug(TAG, "parse fid or path is invalid");
                }
            }
            // Writes whatever the periodic flushes left behind; the list may be empty here when
            // the file count is an exact multiple of the flush interval.
            flush(operations);

            Logger.info(TAG, "end parser list length=" + directoryFileListResponse.list.length);
            // The returned count is the raw array length, not the number of operations written.
            int length = directoryFileListResponse.list.length;
            return length;
        } catch (Throwable t) {
            // The helper's type parameter is inferred as RuntimeException, so checked exceptions
            // escape without a throws clause. The leading throw only tells the compiler that the
            // method ends here.
            throw rethrowUnchecked(t);
        }
    }

    // Compares the cached row with the server file field by field
    private boolean isSameFile(File file, Cursor cursor) {
        // Builds one string from fixed cursor column indices and another from the server fields in
        // the same order, then compares them. Any reordering on one side without the other makes
        // every file look changed.
        StringBuilder cur = new StringBuilder();
        StringBuilder ser = new StringBuilder();
        cur.append(cursor.getString(11))
                .append(cursor.getInt(3))
                .append(cursor.getString(9))
                .append(cursor.getLong(4))
                .append(cursor.getString(1))
                .append(cursor.getInt(17))
                .append(cursor.getInt(13));

        ser.append(file.filename)
                .append(file.isDir)
                .append(file.path)
                .append(file.size)
                .append(file.id)
                .append(file.category)
                .append(file.property);

        // An empty or null value on either side becomes "", so null and empty compare as equal.
        String s3Handle = cursor.getString(10);
        if (TextUtils.isEmpty(s3Handle)) {
            s3Handle = "";
        }

        // This also writes "" back into the server object, so the operation built afterwards
        // stores "" rather than null.
        if (TextUtils.isEmpty(file.s3Handle)) {
            file.s3Handle = "";
        }

        cur.append(s3Handle);
        ser.append(file.s3Handle);

        String md5 = cursor.getString(12);
        if (TextUtils.isEmpty(md5)) {
            md5 = "";
        }

        if (TextUtils.isEmpty(file.md5)) {
            file.md5 = "";
        }

        cur.append(md5);
        ser.append(file.md5);

        cur.append(cursor.getLong(5))
                .append(cursor.getLong(6))
                .append(cursor.getLong(7))
                .append(cursor.getLong(8));

        ser.append(file.serverCTime)
                .append(file.serverMTime)
                .append(file.localCTime)
                .append(file.localMTime);

        // Fields are appended with no separator, so equality is of the whole concatenation, not
        // field by field.
        return cur.toString().equals(ser.toString());
    }

    /**
     * Applies the pending operations and clears the list.
     *
     * @param list
     * @throws JSONException
     */
    private void flush(ArrayList<ContentProviderOperation> list) throws JSONException {
        try {
            mContentResolver.applyBatch(FileSystemContract.authority, list);
            // The list is cleared only after a successful apply, so parse can keep reusing the
            // same list across flushes.
            list.clear();
        } catch (android.os.RemoteException e) {
            Logger.error(TAG, "flush", e);
            // Provider failures are rethrown as JSONException, so callers see storage errors and
            // parse errors as one type.
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            Logger.error(TAG, "flush", e);
            throw new JSONException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    // Rethrows checked exceptions without declaring them on parse
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
