/*
 * Parses the JSON reply to a folder-creation request and builds the provider operations that
 * record the new folder locally. Any non-zero errno throws RemoteException, so unlike the
 * exists-tolerant variant, even an existing folder counts as a failure. On success the reply must
 * carry a positive fs_id and a non-empty path to produce the single insert operation. Otherwise
 * the returned batch is empty and only a log line marks it. Parse errors are mapped to
 * JSONException or IOException and escape unchecked through rethrow.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.CreateFileResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

/**
 * 创建文件夹解析返回值
 *
 */
public class CreateDirectoryParser implements IApiResultParseable<ArrayList<ContentProviderOperation>> {

    private static final String TAG = "CreateDirectoryParser";

    /**
     * Account token passed to FileSystemProviderHelper so the insert targets this user's file
     * data.
     */
    private String mBduss;

    public CreateDirectoryParser(String bduss) {
        this.mBduss = bduss;
    }

    @Override
    public ArrayList<ContentProviderOperation> parse(final HttpResponse httpResponse) {
        // 受检异常不经声明直接抛出
        try {
            CreateFileResponse createFileResponse = null;
            String parentPath = null;
            String fileName = null;

            try {
                // The reply is decoded as UTF-8 from the entity stream. An empty body makes Gson
                // return null, which becomes a JSONException just below.
                InputStream inputStream = httpResponse.getEntity().getContent();
                Gson gson = new Gson();
                createFileResponse = gson.fromJson(
                        new InputStreamReader(inputStream, HTTP.UTF_8),
                        CreateFileResponse.class);
                Logger.verbose(TAG, "createFileResponse:" + createFileResponse);
                if (createFileResponse == null) {
                    throw new JSONException("CreateDirectoryParser JsonParser is null.");
                }
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                // A stream read failure surfaces as IOException. Every other Gson failure surfaces
                // as JSONException.
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // Strict success check: every non-zero code, including the already-exists case, is
            // thrown to the caller.
            if (createFileResponse.errno != 0) {
                throw new RemoteException(createFileResponse.errno, null);
            }

            // The list is created before the validity check, so the caller always gets a non-null
            // list, empty when the reply lacks an id or path.
            ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>(1);
            if ((createFileResponse.fs_id > 0) && (!TextUtils.isEmpty(createFileResponse.path))) {
                FileSystemProviderHelper fileSystemProviderHelper = new FileSystemProviderHelper(mBduss);

                String formattedPath = FileHelper.formatPath(createFileResponse.path);
                // The parent is the text up to and including the last slash, after any colon. For
                // example "/docs/new" gives "/docs/", and "x:/a/b" gives "/a/". With no slash,
                // parentPath stays null.
                int lastIndex = formattedPath.lastIndexOf("/");
                int firstIndex = formattedPath.indexOf(":");
                if (lastIndex != -1 && firstIndex != -1) {
                    parentPath = formattedPath.substring(firstIndex + 1, lastIndex + 1).trim();
                } else if (lastIndex > -1) {
                    parentPath = formattedPath.substring(0, lastIndex + 1).trim();
                }
                Logger.verbose(TAG, "CreateDirectoryParser parentPath:" + parentPath);

                fileName = FileHelper.getFileName(createFileResponse.path);
                Logger.verbose(TAG, "CreateDirectoryParser fileName:" + fileName);

                // When the server sends a zero mtime, local seconds are used instead, for example
                // 12,345,000 ms becomes 12,345, so the row never stores zero.
                if (createFileResponse.mtime == 0) {
                    Logger.info(TAG, "the Server_mtime to create folder is 0.");
                    createFileResponse.mtime = System.currentTimeMillis() / 1000;
                }
                batch.add(fileSystemProviderHelper.buildInsertFileOperation(createFileResponse.path, fileName,
                        String.valueOf(createFileResponse.fs_id), createFileResponse.mtime, createFileResponse.mtime,
                        createFileResponse.mtime, createFileResponse.mtime, parentPath));
            } else {
                Logger.verbose(TAG, "parse fid or path is invalid");
            }

            return batch;
        } catch (Throwable thrown) {
            // The throw lets the compiler see that the method ends here, since rethrow never
            // returns.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException, so checked exceptions pass through undeclared. The erased
     * cast rethrows the original object unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
