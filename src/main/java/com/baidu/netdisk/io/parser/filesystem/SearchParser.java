/*
 * Reads a search reply, maps it with Gson onto GetDirectoryFileListResponse and converts each
 * found file into a ContentProviderOperation insert built by FileSystemProviderHelper. The bduss
 * given to the constructor is handed to a fresh helper on every parse. The operations are only
 * built here; the caller must apply them as a batch for anything to be written. Errors follow the
 * shared pattern of JSONException, IOException and RemoteException.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.content.ContentProviderOperation;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.GetDirectoryFileListResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Turns the files found by a search into inserts of the search result (file cache) table.
 */
public class SearchParser implements IApiResultParseable<ArrayList<ContentProviderOperation>> {

    private static final String TAG = "SearchParser";

    /**
     * Set once in the constructor and read only when the helper is created.
     */
    private final String bduss;

    public SearchParser(String bduss) {
        this.bduss = bduss;
    }

    @Override
    public ArrayList<ContentProviderOperation> parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        GetDirectoryFileListResponse response;
        try {
            String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Logger.d(TAG, data);
            response = new Gson().fromJson(data, GetDirectoryFileListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (response == null) {
            throw new JSONException("SearchParser JsonParser is null.");
        }
        if (response.errno != 0) {
            throw new RemoteException(response.errno, null);
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // A reply with no list returns an empty batch, and no helper is built.
        if (response.list == null) {
            return operations;
        }
        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
        for (File file : response.list) {
            // Files without a path are skipped, so the batch can be shorter than the list: three
            // files with one null path give two inserts.
            if (file.path != null) {
                // isDir is stored as true only when it equals 1, the id goes in as text, and the
                // relative directory is derived from the same path.
                operations.add(helper.buildInsertOperation(file.path, file.filename, file.isDir == 1, file.s3Handle,
                        file.category, file.property, String.valueOf(file.id), file.serverCTime, file.serverMTime,
                        file.localCTime, file.localMTime, file.md5, file.size, FileHelper.getRelativeDirectory(file.path)));
            }
        }
        return operations;
    }
}
