/*
 * Maps a UTF-8 reply body with Gson onto ResourceResponse and returns the list inside it. The
 * wrapper is checked twice before the list is taken. A null object means the body held no JSON,
 * and a nonzero errno means the server refused. Callers receive the list itself, not the wrapper,
 * so any other fields of the reply are dropped.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.ResourceInfo;
import com.baidu.netdisk.io.model.filesystem.ResourceResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Reads one page of a resource list; a reply without a list gives an empty one.
 */
public class ResourceParser implements IApiResultParseable<List<ResourceInfo>> {

    private static final String TAG = "ResourceParser";

    @Override
    public List<ResourceInfo> parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        ResourceResponse response;
        try {
            String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Logger.d(TAG, data);
            response = new Gson().fromJson(data, ResourceResponse.class);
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
            throw new JSONException("ResourceParser JsonParser is null.");
        }
        if (response.errno != 0) {
            throw new RemoteException(response.errno, null);
        }
        // A missing list becomes a fresh empty ArrayList, so callers can iterate without a null
        // check. A present list is returned as the same object Gson built; for example, a reply
        // with three entries gives that three-entry list.
        return response.list == null ? new ArrayList<ResourceInfo>() : response.list;
    }
}
