/*
 * Maps an HTTP response body with Gson onto GetShareListResponse and returns its records list of
 * Feed. Parsing failures are rethrown as JSONException or IOException, an empty result as
 * JSONException and a nonzero errno as RemoteException, so a list is returned only when errno is
 * 0.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.GetShareListResponse;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 获取分享feed列表解析类
 *
 */
public class GetShareListParser implements IApiResultParseable<ArrayList<Feed>>{

    private static final String TAG = "GetShareOPListParser";
    @Override
    public ArrayList<Feed> parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String strResponse;
        // Uses the response's declared charset when present and UTF-8 otherwise.
        strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
        GetShareListResponse list = null;
        // JsonSyntaxException and JsonIOException are subclasses of JsonParseException and must be
        // caught before it. Only JsonIOException becomes IOException; the rest become
        // JSONException, keeping the message.
        try{
            list = new Gson().fromJson(strResponse, GetShareListResponse.class);
        } catch(JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }      
        // The model is logged before any check, so nulls and errors are logged too.
        Logger.log(TAG, "GetShareListResponse:" + list);
        
        // Gson returns null for an empty body; this stops that from reaching the caller.
        if (list == null) {
            throw new JSONException("GetShareOPListParser JsonParser is null.");
        }
        
        // For errno 4, the result is RemoteException(4, null).
        if (list.errno != 0) {
            throw new RemoteException(list.errno, null);
        }
        
        // May be null or empty; neither case is checked here.
        return list.records;
    }

}
