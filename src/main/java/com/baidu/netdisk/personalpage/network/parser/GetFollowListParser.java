/*
 * Reads an HTTP response as text, maps it with Gson onto GetFollowListResponse and returns its
 * followList of FollowInfo. Parse errors become JSONException or IOException, an empty result
 * becomes JSONException, and a nonzero errno becomes RemoteException.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.FollowInfo;
import com.baidu.netdisk.personalpage.network.model.GetFollowListResponse;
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
 * 关注列表解析类
 *
 */
public class GetFollowListParser implements IApiResultParseable<ArrayList<FollowInfo>>{

    private static final String TAG = "GetFollowListParser";
    @Override
    public ArrayList<FollowInfo> parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String strResponse;
        // The response's own charset wins; UTF-8 applies only when it names none.
        strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
        GetFollowListResponse list = null;
        // The catch order matters: JsonSyntaxException and JsonIOException are subclasses of
        // JsonParseException and are caught before it. A JsonIOException is the only case rethrown
        // as IOException; the others become JSONException with the same message.
        try{
            list = new Gson().fromJson(strResponse, GetFollowListResponse.class);
        } catch(JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        
        // The log line is written before any check, so failed and null results are logged too.
        Logger.log(TAG, "GetFollowListParser:" + list);
        
        // Reached for an empty body, for which Gson yields null instead of throwing.
        if (list == null) {
            throw new JSONException("GetFollowListParser JsonParser is null.");
        }
        
        // Server-side failures carry the errno code into RemoteException; no message is attached.
        if (list.errno != 0) {
            throw new RemoteException(list.errno, null);
        }
        
        // The list is whatever Gson built and may be null or empty if the body lacks entries.
        return list.followList;
    }

}
