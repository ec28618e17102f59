/*
 * Parses the JSON reply to a transfer request and returns its per-file info entries as a list. The
 * top-level errno causes a RemoteException only when the reply carries no info array. Otherwise
 * the entries are returned whatever their codes, and the caller must check each entry's errno. An
 * empty or malformed body becomes JSONException, and a stream failure becomes IOException.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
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
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

/**
 * 文件转存解析返回值
 *
 */
public class FileTransferParser implements IApiResultParseable<List<InfoResponse>> {

    private static final String TAG = "FileTransferParser";

    @Override
    public List<InfoResponse> parse(HttpResponse httpResponse) {
        // 受检异常不经声明直接抛出
        try {
            ManageResponse response = null;

            try {
                // The body is decoded as UTF-8 into ManageResponse. Gson gives null for an empty
                // body, and the check below rejects that.
                InputStream inputStream = httpResponse.getEntity().getContent();
                Gson gson = new Gson();
                response = gson.fromJson(
                        new InputStreamReader(inputStream, HTTP.UTF_8),
                        ManageResponse.class);
                Logger.debug(TAG, "transferfile result="+response);
                Logger.debug(TAG, "FileTransferParser:" + response);
                if (response == null) {
                    throw new JSONException("FileTransferParser JsonParser is null.");
                }
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                // Only a stream-level failure is an IOException. The other Gson errors are
                // reported as JSONException.
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // Both conditions are required. A non-zero errno with an info array still returns the
            // entries, so partial results are not lost.
            if ((response.errno != 0) && (response.info == null)) {
                throw new RemoteException(response.errno, null);
            }

            // Arrays.asList wraps the array in a fixed-size list that writes through to it. Adding
            // or removing elements throws UnsupportedOperationException.
            return Arrays.asList(response.info);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException, so checked exceptions leave parse without a throws clause
     * and are rethrown unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
