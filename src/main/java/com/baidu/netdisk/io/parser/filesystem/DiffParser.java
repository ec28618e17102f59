/*
 * Applies one page of incremental file-list changes from the server to the local file table, and
 * returns the next cursor and whether more pages follow. The reply is parsed into a DiffResponse.
 * If Gson rejects it, the raw text is read again with JSONObject to find an errno. Each valid
 * entry becomes a delete-by-path or a conflict insert operation. Operations go through the
 * ContentResolver in chunks of BATCH_APPLY_COUNT, and then once more for the remainder. A server
 * reset first adds a delete-all operation, but only when FileDiffOperator.isSuccessful() is true.
 * The caller should pass the returned cursor back on its next request and repeat while the flag is
 * true.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.DiffResponse;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.FileDiffOperator;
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
import java.util.Collection;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增量更新解析返回值
 *
 */
public class DiffParser implements IApiResultParseable<Pair<String, Boolean>> {
    private static final String TAG = "DiffParser";

    /**
     * Resolver that flush uses to apply each chunk to the FileSystemContract authority.
     */
    private ContentResolver mContentResolver;
    /**
     * Number of valid entries handled between flushes. It also sets the list's initial capacity.
     */
    private static final int BATCH_APPLY_COUNT = 20;

    private String mBduss;

    public DiffParser(ContentResolver resolver, String bduss) {
        this.mContentResolver = resolver;
        this.mBduss = bduss;
    }

    @Override
    public Pair<String, Boolean> parse(HttpResponse httpResponse) {
        // 受检异常不经声明直接抛出
        try {
            DiffResponse response = null;
            String data = null;
            try {
                data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

                // The body is kept as a string so the syntax-error path below can parse it a
                // second time.
                response = new Gson().fromJson(data, DiffResponse.class);

            } catch (JsonSyntaxException e) {
                // A syntax error may mean an error reply that does not match DiffResponse, so the
                // errno is read from the raw text. If the text is not JSON either, the JSONObject
                // constructor throws JSONException.
                JSONObject object = new JSONObject(data);
                int errno = object.optInt("errno");

                // optInt returns 0 when errno is missing, so a reply without one is reported as a
                // parse error rather than as a server error.
                if (errno == 0) {
                    throw new JSONException(e.getMessage());
                } else {
                    // For errno -6, an error is logged only when the account has a non-empty
                    // bduss. The RemoteException is thrown in both cases.
                    if (errno == -6
                            && !TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
                        Logger.error(TAG, "bduss is invaldate");
                    }
                    Logger.debug(TAG, "errno:" + errno);
                    throw new RemoteException(errno, null);
                }
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // This null check sits outside the try block because the syntax-error branch always
            // throws. Only a successful Gson call reaches it.
            if (response == null) {
                throw new JSONException("DiffParser JsonParser is null.");
            }

            if (response.errno != 0) {
                throw new RemoteException(response.errno, null);
            }

            ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(BATCH_APPLY_COUNT);

            FileSystemProviderHelper fileSystemProviderHelper = new FileSystemProviderHelper(mBduss);
            Collection<File> files = response.entries.values();
            boolean hasDiffSuccessful = FileDiffOperator.isSuccessful();
            Logger.debug(TAG, "hasDiffSuccessful:" + hasDiffSuccessful);
            // When both conditions hold, the delete-all operation is placed first, so it runs
            // before any insert from this page in the first flush.
            if (response.reset && hasDiffSuccessful) {
                // 当diff success情况下，reset才会生效。
                batch.add(0, fileSystemProviderHelper.buildDeleteAllFilesOperation());
                FileDiffOperator.initDiffConfig();
                Logger.debug(TAG, "reset");
            }
            Logger.debug(TAG, "files.size():" + files.size());

            int i = 0;
            for (File file : files) {
                // Entries with no positive id or no path are skipped before the counter
                // increments, so they do not count toward a flush.
                if ((file.id <= 0) || TextUtils.isEmpty(file.path)) {
                    Logger.debug(TAG, "parse fid or path is invalid");
                    continue;
                }

                // Any non-zero isDelete value means removal. Otherwise the entry is written with a
                // conflict insert, with its parent directory computed from its path.
                if (file.isDelete != 0) {
                    batch.add(fileSystemProviderHelper.buildDeleteByPathOperation(file.path));
                    Logger.debug(TAG, "deletedFile :" + file.path);
                } else {
                    batch.add(fileSystemProviderHelper.buildConflictInsertOperation(file.path, file.filename,
                            FileHelper.isDirectory(file.isDir),
                            file.s3Handle, file.category, file.property, String.valueOf(file.id),
                            file.serverCTime, file.serverMTime,
                            file.localCTime, file.localMTime,
                            file.md5, file.size,
                            FileHelper.getRelativeDirectory(file.path), false));
                }

                // The count includes only valid entries. For example, 45 valid entries after a
                // reset flush at 20 (21 operations, with the delete-all), at 40 (20), and finally
                // 5. Each chunk is applied separately, so an error in a later chunk leaves the
                // earlier ones applied.
                if ((++i % BATCH_APPLY_COUNT) == 0) {
                    Logger.debug(TAG, "flush batch.size(): " + batch.size() + " and i:" + i);
                    flush(batch);
                }
            }
            // The final flush writes the remainder. flush skips an empty list, so no empty batch
            // is sent.
            flush(batch);
            // Cursor and has_more are returned as the server sent them. They are used only after
            // every chunk has been applied.
            return new Pair<String, Boolean>(response.cursor, response.has_more);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Applies the operations in batch and clears the list only after applyBatch returns, so the
     * list can be refilled. Provider and operation failures are logged and turned into
     * JSONException.
     */
    private void flush(ArrayList<ContentProviderOperation> batch) throws JSONException {
        try {
            if (!batch.isEmpty()) {
                mContentResolver.applyBatch(FileSystemContract.authority, batch);
                batch.clear();
            }
        } catch (android.os.RemoteException e) {
            Logger.warn(TAG, "flush", e);
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            Logger.warn(TAG, "flush", e);
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * rethrow lets the checked exceptions above leave parse undeclared. T is inferred as
     * RuntimeException at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
