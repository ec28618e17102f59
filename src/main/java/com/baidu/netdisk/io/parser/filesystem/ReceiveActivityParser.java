/*
 * Parses the reply body into ReceiveActivityResponse and returns just its total field as a Long.
 * The body is read as a UTF-8 string and logged, then Gson maps it, with Gson failures rewrapped
 * as JSONException or IOException. A null mapping throws JSONException, and a nonzero errno is
 * logged and thrown as RemoteException with that code.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.ReceiveActivityResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class ReceiveActivityParser implements IApiResultParseable<Long> {

    private final static String TAG = "ReceiveActivityParser";

    @Override
    public Long parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        ReceiveActivityResponse response;
        // IllegalArgumentException is caught before JsonParseException here. That order is free
        // because neither class extends the other, but the two Gson subclasses must stay ahead of
        // JsonParseException or the code would not compile.
        try {
            String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Logger.log(TAG, TAG + ":" + result);
            response = new Gson().fromJson(result, ReceiveActivityResponse.class);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }

        Logger.log(TAG, "CreateTaskParser:" + response);
        if (null == response) {
            throw new JSONException("ReceiveActivityParser JsonParser is null.");
        }

        if (response.errno != 0) {
            Logger.log(TAG, "ReceiveActivityParser:" + response.errno);
            throw new RemoteException(response.errno, null);
        }
        // Only total is passed on; the rest of the response is dropped once errno is confirmed
        // zero.
        return response.total;
    }
}
