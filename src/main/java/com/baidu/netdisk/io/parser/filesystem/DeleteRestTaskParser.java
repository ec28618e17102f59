/*
 * Checks the reply to a request that deletes a task and returns true when the server reports
 * success. The whole body is first read into a string, which is logged and then parsed with Gson
 * into a RestResponse. A non-zero errorCode throws RemoteException with the server's errorMsg.
 * Parse and read failures throw JSONException or IOException through rethrow. The method never
 * returns false: it returns true or throws.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.RestResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 删除任务解析返回值
 *
 */
public class DeleteRestTaskParser implements IApiResultParseable<Boolean> {

    private static final String TAG = "DeleteRestTaskParser";

    @Override
    public Boolean parse(HttpResponse httpResponse) {
        // 受检异常不经声明直接抛出
        try {
            RestResponse response = null;

            try {
                // The body is read fully into a UTF-8 string, so the raw reply can be logged
                // before parsing.
                String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                Logger.debug(TAG, data);
                response = new Gson().fromJson(data, RestResponse.class);
                if (response == null) {
                    throw new JSONException("DeleteRestTaskParser JsonParser is null.");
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

            // This reply uses errorCode and errorMsg rather than errno. The message is passed on
            // with the code.
            if (response.errorCode != 0) {
                throw new RemoteException(response.errorCode, response.errorMsg);
            }

            // Reached only when errorCode is 0.
            return true;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException, so checked exceptions escape undeclared and unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
