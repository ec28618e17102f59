/*
 * Checks the JSON reply to a task-creation request and produces no value. The body is decoded into
 * a DefaultResponse. A missing body or bad JSON becomes JSONException, and a stream failure
 * becomes IOException. Any non-zero errno becomes RemoteException. A normal return therefore means
 * the server reported errno 0.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.DefaultResponse;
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
 * 创建任务解析返回值
 *
 */
public class CreateTaskParser implements IApiResultParseable<Void> {

    private static final String TAG = "CreateTaskParser";

    @Override
    public Void parse(HttpResponse httpResponse) {
        // 受检异常不经声明直接抛出
        try {
            DefaultResponse response = null;
            try {
                // The body is decoded as UTF-8. Gson returns null for an empty body, which the
                // following check rejects.
                InputStream inputStream = httpResponse.getEntity().getContent();
                Gson gson = new Gson();
                response = gson.fromJson(
                        new InputStreamReader(inputStream, HTTP.UTF_8),
                        DefaultResponse.class);

                Logger.debug(TAG, "CreateTaskParser:" + response);
                if (response == null) {
                    throw new JSONException("CreateTaskParser JsonParser is null.");
                }

            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // Only the top-level errno is checked. Any non-zero value is passed to the caller as
            // RemoteException with no message.
            if (response.errno != 0) {
                throw new RemoteException(response.errno, null);
            }
            // Null is the only value a Void result can hold. Success is signalled by returning
            // without an exception.
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Called as throw rethrow(...), with T inferred as RuntimeException, so checked exceptions
     * escape parse without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
