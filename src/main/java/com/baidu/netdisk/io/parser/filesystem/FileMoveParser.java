/*
 * Parses the JSON reply to a move or copy request and returns only the info entries that failed.
 * Each entry with a non-zero errno is kept whole, so the caller gets both its path and its code.
 * An empty list means every entry reported errno 0. The top-level errno is not checked here. A
 * reply without an info array is treated as a parse error.
 */
package com.baidu.netdisk.io.parser.filesystem;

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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

/**
 * 文件移动解析返回值
 *
 */
public class FileMoveParser implements IApiResultParseable<ArrayList<InfoResponse>> {

    private static final String TAG = "FileMoveParser";

    @Override
    public ArrayList<InfoResponse> parse(HttpResponse httpResponse) {
        // 受检异常不经声明直接抛出
        try {
            ManageResponse response = null;

            try {
                // The entity stream is decoded as UTF-8 and bound directly to ManageResponse.
                InputStream inputStream = httpResponse.getEntity().getContent();
                Gson gson = new Gson();
                response = gson.fromJson(
                        new InputStreamReader(inputStream, HTTP.UTF_8),
                        ManageResponse.class);

                // Both a null reply (from an empty body) and a missing info array are rejected,
                // because the loop below depends on info.
                if ((response == null) || (response.info == null)) {
                    throw new JSONException("FileMoveParser JsonParser is null.");
                }
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                // Stream failures become IOException. Every other Gson failure becomes
                // JSONException.
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            ArrayList<InfoResponse> batch = new ArrayList<InfoResponse>();
            // Entries keep the server's order. Successful ones leave no trace in the result.
            for (InfoResponse info : response.info) {
                if (info.errno != 0) {
                    // 拷贝/移动失败时,返回失败的列表
                    batch.add(info);
                    Logger.debug(TAG, "FileMoveParser info:" + info);
                }
            }
            return batch;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException, so parse can throw JSONException and IOException without
     * declaring them.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
