/*
 * Maps a UTF-8 reply body with Gson onto ClInfoResponse and answers true when its errno is zero.
 * Apart from the response class and log tag, the steps match the other filesystem parsers: read,
 * log, map, check for null, then check errno. A false is never returned, since every failure ends
 * in JSONException, IOException or RemoteException.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.ClInfoResponse;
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
 * Reads the reply to a client info report: true once the server accepted it.
 */
public class ClInfoParser implements IApiResultParseable<Boolean> {

    private static final String TAG = "ClInfoParser";

    @Override
    public Boolean parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        ClInfoResponse response;
        try {
            String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            // The full body is logged under TAG before mapping, so even a reply that fails to map
            // shows up in the log.
            Logger.d(TAG, data);
            response = new Gson().fromJson(data, ClInfoResponse.class);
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
            throw new JSONException("ClInfoParser JsonParser is null.");
        }
        if (response.errno != 0) {
            // Only the errno is passed on, with no message text.
            throw new RemoteException(response.errno, null);
        }
        return true;
    }
}
