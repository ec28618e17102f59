/*
 * Reads the JSON reply to a folder-creation request into a CreateFileResponse and turns it into at
 * most one provider insert operation for the local file table. A success (errno 0) yields a
 * one-element batch that describes the new folder. Errno -8, which the code treats as the folder
 * already existing, yields an empty batch, so the caller writes nothing. Any other errno throws
 * RemoteException. Gson failures become JSONException or IOException, and each throwable goes
 * through rethrow, so checked exceptions leave parse without a throws clause.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.content.ContentProviderOperation;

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
 * 创建文件夹解析返回值，文件夹已存在时不视为错误
 *
 */
public class CreateDirCheckExsitsParser implements IApiResultParseable<ArrayList<ContentProviderOperation>> {

    private static final String TAG = "CreateBackupFolderParser";
    /**
     * Account token handed to FileSystemProviderHelper when the insert operation is built.
     */
    private String mBduss;

    public CreateDirCheckExsitsParser(String bduss) {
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
                // The body is streamed and decoded as UTF-8. Gson returns null for an empty body,
                // and the null check below turns that into a JSONException.
                InputStream inputStream = httpResponse.getEntity().getContent();
                Gson gson = new Gson();
                createFileResponse = gson.fromJson(
                        new InputStreamReader(inputStream, HTTP.UTF_8),
                        CreateFileResponse.class);
                Logger.verbose(TAG, "createFileResponse:" + createFileResponse);
                if (createFileResponse == null) {
                    throw new JSONException("CreateBackupFolderParser JsonParser is null.");
                }
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                // A JsonIOException comes from reading the stream, so it is reported as an I/O
                // failure rather than as bad JSON.
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // Only 0 and -8 get past this check. Any other code, for example -9, reaches the
            // caller as a RemoteException that carries that errno.
            if ((createFileResponse.errno != 0)
                    && (createFileResponse.errno != -8)) {
                throw new RemoteException(createFileResponse.errno, null);
            }

            ArrayList<ContentProviderOperation> batch = null;
            // The batch is empty but not null, so the caller can apply it without a null check.
            if (createFileResponse.errno == -8) {
                // 文件已经存在
                batch = new ArrayList<ContentProviderOperation>(1);
            } else {
                FileSystemProviderHelper fileSystemProviderHelper = new FileSystemProviderHelper(mBduss);

                String formattedPath = FileHelper.formatPath(createFileResponse.path);
                // Takes everything up to and including the last slash, after any colon. For
                // example "/apps/backup/photos" has no colon, so parentPath becomes
                // "/apps/backup/". "x:/a/b" has its colon at 1 and last slash at 4, so parentPath
                // becomes "/a/". With no slash at all, parentPath stays null.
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

                // A zero server time is replaced with the current time in seconds. For example,
                // 12,345,000 ms becomes 12,345.
                if (createFileResponse.mtime == 0) {
                    Logger.info(TAG, "the Server_mtime to create folder is 0.");
                    createFileResponse.mtime = System.currentTimeMillis() / 1000;
                }
                batch = new ArrayList<ContentProviderOperation>(1);
                // The same mtime fills all four time columns of the inserted row.
                batch.add(fileSystemProviderHelper.buildInsertFileOperation(createFileResponse.path, fileName,
                        String.valueOf(createFileResponse.fs_id), createFileResponse.mtime, createFileResponse.mtime,
                        createFileResponse.mtime, createFileResponse.mtime, parentPath));
            }

            return batch;
        } catch (Throwable thrown) {
            // rethrow never returns normally. Writing throw here only lets the compiler see that
            // this path ends.
            throw rethrow(thrown);
        }
    }

    /**
     * At the call site T is inferred as RuntimeException, so the compiler accepts checked
     * exceptions without a declaration. The cast is erased, so the original throwable is thrown
     * unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
