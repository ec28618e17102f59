/*
 * Parses a category file-list response and writes each listed file into the file-system content
 * provider. parse decodes the body with Gson and turns a failed decode or a non-zero errno into
 * JSONException, IOException or RemoteException. It then builds one conflict-insert operation per
 * valid file and hands them to flush in groups of BATCH_APPLY_COUNT. flush applies each group
 * through the ContentResolver, and sneakyThrow lets parse rethrow checked exceptions without
 * declaring them. The returned count is the number of records in the response.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.text.TextUtils;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.GetCategoryFileListResponse;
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
 * @des 解析CategoryFileList的Http请求返回值
 */
public class GetCategoryFileListParser implements IApiResultParseable<Integer> {

    private static final String TAG = "GetCategoryFileListParser";
    /**
     * Operations per applyBatch call; with 45 valid files, flush runs when i reaches 20 and 40,
     * then once more for the last 5.
     */
    private static final int BATCH_APPLY_COUNT = 20;
    private ContentResolver mContentResolver;
    /**
     * Passed to FileSystemProviderHelper, which builds the insert operations.
     */
    private String mBduss;

    public GetCategoryFileListParser(ContentResolver contentResolver, String bduss) {
        mContentResolver = contentResolver;
        mBduss = bduss;
    }

    @Override
    public Integer parse(HttpResponse response) {
        try {
            GetCategoryFileListResponse jsonParser;
            String entity = null;
            try {
                entity = EntityUtils.toString(response.getEntity(), "UTF-8");
                Gson gson = new Gson();
                jsonParser = gson.fromJson(entity, GetCategoryFileListResponse.class);
            } catch (JsonSyntaxException ex) {
                // When the body does not fit the model, it is read again as a plain JSON object. A
                // non-zero errno means the server sent an error body, so that errno is raised as
                // RemoteException; otherwise the decode failure becomes a JSONException.
                final int errno = new JSONObject(entity).optInt("errno");
                if (errno == 0) {
                    throw new JSONException(ex.getMessage());
                } else {
                    throw new RemoteException(errno, null);
                }
            } catch (JsonIOException ex) {
                throw new IOException(ex.getMessage());
            } catch (JsonParseException ex) {
                throw new JSONException(ex.getMessage());
            } catch (IllegalArgumentException ex) {
                throw new JSONException(ex.getMessage());
            }
            if (jsonParser == null) {
                throw new JSONException("GetCategoryFileListParser JsonParser is null.");
            }

            if (jsonParser.errno != 0) {
                throw new RemoteException(jsonParser.errno, null);
            }
            int i = 0;
            ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(BATCH_APPLY_COUNT);
            final FileSystemProviderHelper helper = new FileSystemProviderHelper(mBduss);
            for (File file : jsonParser.info) {
                // Records with a non-positive id or empty path are logged and skipped; they do not
                // advance i but are still counted in the returned length.
                if (file.id <= 0 || TextUtils.isEmpty(file.path)) {
                    Logger.info(TAG, "parse fid or path is invalid");
                } else {
                    final String localPath = FileHelper.getRelativeDirectory(file.path);
                    final ContentProviderOperation o = helper.buildConflictInsertOperation(file.path,
                            file.filename, FileHelper.isDirectory(file.isDir), file.s3Handle, file.category,
                            file.property, String.valueOf(file.id), file.serverCTime,
                            file.serverMTime, file.localCTime, file.localMTime, file.md5,
                            file.size, localPath, false);
                    batch.add(o);
                    if (++i % BATCH_APPLY_COUNT == 0) {
                        Logger.info(TAG, "flush batch.size(): " + batch.size() + " and i:" + i);
                        flush(batch);
                    }
                }
            }
            // Writes the remainder left after the last full group of BATCH_APPLY_COUNT.
            flush(batch);
            return jsonParser.info.length;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void flush(final ArrayList<ContentProviderOperation> batch) throws JSONException {
        try {
            mContentResolver.applyBatch(FileSystemContract.authority, batch);
            // The batch is cleared only after a successful apply, so the same list is reused for
            // the next group; both failure kinds are logged and surfaced as JSONException.
            batch.clear();
        } catch (android.os.RemoteException e) {
            Logger.error(TAG, "", e);
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            Logger.error(TAG, "", e);
            throw new JSONException(e.getMessage());
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the same object is thrown whatever its type; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
