/*
 * Turns the version check reply into a Version model by reading the body as UTF-8, logging it and
 * mapping it with Gson. Gson's runtime exceptions are translated into the checked exceptions the
 * parser interface declares: I/O problems become IOException and malformed or mismatched JSON
 * becomes JSONException.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.Version;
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
 * Reads the latest client version; errno 1 (wrong interface version) and others fail.
 */
public class VersionParser implements IApiResultParseable<Version> {

    private static final String TAG = "VersionParser";

    @Override
    public Version parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        Version response;
        // The subclass catches below are ordered before JsonParseException, which is their common
        // parent; moving them after it would make them unreachable.
        try {
            String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Logger.d(TAG, data);
            response = new Gson().fromJson(data, Version.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // An empty body makes Gson return null instead of throwing, which is reported here as a
        // JSON error.
        if (response == null) {
            throw new JSONException("VersionParser JsonParser is null.");
        }
        // The server's errno is passed on unchanged inside the RemoteException.
        if (response.errno != 0) {
            throw new RemoteException(response.errno, null);
        }
        return response;
    }
}
