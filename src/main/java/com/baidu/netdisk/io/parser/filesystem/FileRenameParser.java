/*
 * Checks the JSON reply to a rename request and returns nothing on success. The reply must contain
 * at least one info entry. Only the first entry's errno decides the outcome, and a non-zero value
 * throws RemoteException. Empty, malformed or unreadable replies become JSONException or
 * IOException through rethrow.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.ManageResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

/**
 * 文件重命名解析返回值
 *
 */
public class FileRenameParser implements IApiResultParseable<Void> {

    private static final String TAG = "FileMoveParser";

    @Override
    public Void parse(HttpResponse httpResponse) {
        // 受检异常不经声明直接抛出
        try {
            ManageResponse response = null;

            try {
                // The body is decoded as UTF-8 from the entity stream into ManageResponse.
                InputStream inputStream = httpResponse.getEntity().getContent();
                Gson gson = new Gson();
                response = gson.fromJson(
                        new InputStreamReader(inputStream, HTTP.UTF_8),
                        ManageResponse.class);

                // A zero-length info array is rejected as well as a null one, so the info[0]
                // access below always has an element.
                if ((response == null) || (response.info == null) || (response.info.length <= 0)) {
                    throw new JSONException("result.info is null");
                }
                Logger.debug(TAG, "FileRenameParser:" + response);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                // Stream read errors map to IOException. The other Gson errors map to
                // JSONException.
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // Any entries after the first are ignored, and the top-level errno is never read.
            if (response.info[0].errno != 0) {
                throw new RemoteException(response.info[0].errno, null);
            }

            // A Void result can only be null. Success means returning without an exception.
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException, so the checked exceptions escape undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
