/*
 * Turns the archive listing reply into an UnzipResponse. The body is read as UTF-8 text, written
 * to the debug log, then mapped onto the model by Gson. Gson's unchecked exceptions are rethrown
 * as the checked JSONException or IOException that the parser interface declares, so callers deal
 * with one set of errors.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.UnzipResponse;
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
 * Reads one page of the entries of an archive.
 */
public class UnzipParser implements IApiResultParseable<UnzipResponse> {

    private static final String TAG = "UnzipParser";

    @Override
    public UnzipResponse parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        UnzipResponse response;
        // JsonSyntaxException and JsonIOException both extend JsonParseException, so their catches
        // must stay ahead of the general one, or an I/O failure would come out as JSONException.
        try {
            String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Logger.d(TAG, data);
            response = new Gson().fromJson(data, UnzipResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson gives null rather than throwing when the body is empty, so an empty reply ends
        // here.
        if (response == null) {
            throw new JSONException("UnzipParser JsonParser is null.");
        }
        // Any nonzero errno becomes a RemoteException carrying that code, so only errno 0 is ever
        // returned.
        if (response.errno != 0) {
            throw new RemoteException(response.errno, null);
        }
        return response;
    }
}
