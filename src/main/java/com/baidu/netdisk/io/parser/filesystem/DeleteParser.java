/*
 * Parses the JSON reply to a delete request and returns the paths that can be treated as deleted.
 * Each entry in the reply's info array is checked on its own. Errno 0 and errno -9 both add the
 * path to the result, and any other code is only logged and left out. The top-level errno is never
 * checked, so a failed request shows up as a short or empty list rather than an exception. Parse
 * failures still throw.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.NetdiskErrorCode;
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
 * 文件删除解析返回值
 *
 */
public class DeleteParser implements NetdiskErrorCode, IApiResultParseable<List<String>> {

    private static final String TAG = "DeleteParser";

    @Override
    public List<String> parse(HttpResponse httpResponse) {
        // 受检异常不经声明直接抛出
        try {
            ManageResponse response = null;

            try {
                // The body is read as a UTF-8 stream straight into a ManageResponse.
                InputStream inputStream = httpResponse.getEntity().getContent();

                Gson gson = new Gson();
                response = gson.fromJson(
                        new InputStreamReader(inputStream, HTTP.UTF_8),
                        ManageResponse.class);

                // A reply without an info array is rejected here, because the loop below walks
                // that array and has no other source of paths.
                if ((response == null) || (response.info == null)) {
                    throw new JSONException("DeleteParser JsonParser is null.");
                }
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                // A read failure on the stream becomes IOException. Every other Gson error becomes
                // JSONException.
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            List<String> batch = new ArrayList<String>();
            // Entries keep the server's order. A path the server reports twice is added twice.
            for (InfoResponse info : response.info) {
                if ((info.errno == -9)
                        || (info.errno == 0)) {
                    // 路径不存在和删除成功时,都视为删除成功
                    batch.add(info.path);
                } else {
                    // A failed entry is dropped from the result. The caller only sees it by its
                    // absence.
                    Logger.debug(TAG, "delete info:" + info);
                }
            }
            return batch;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * rethrow lets checked exceptions leave parse without a throws clause, because T is inferred
     * as RuntimeException.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
