/*
 * Maps an HTTP response body with Gson onto GetHotUserDynamicFeedListResponse and hands back its
 * records list of Feed. Each failure has one outcome: Gson errors become JSONException or
 * IOException, a null model becomes JSONException, and a nonzero errno becomes RemoteException.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.GetHotUserDynamicFeedListResponse;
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
 * 热门网盘达人动态解析类
 * 
 */
public class GetHotUserDynamicFeedListParser implements IApiResultParseable<ArrayList<Feed>>{

	private static final String TAG = "GetHotUserDynamicFeedListParser";
	
	@Override
	public ArrayList<Feed> parse(HttpResponse response) throws JSONException, IOException, RemoteException {
		String strResponse;
        // The body is read fully into a string; UTF-8 is only the fallback when the response
        // declares no charset.
        strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
        GetHotUserDynamicFeedListResponse list = null;
        // The two Gson subclasses are caught before JsonParseException, their common parent, so
        // each keeps its own mapping: JsonIOException goes to IOException and syntax, parse and
        // IllegalArgumentException failures go to JSONException.
        try{
            list = new Gson().fromJson(strResponse, GetHotUserDynamicFeedListResponse.class);
        } catch(JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        
        // Logging precedes validation, so even a null model is recorded.
        Logger.log(TAG, "GetHotUserDynamicFeedListResponse:" + list);
        
        // An empty body makes Gson return null rather than throw, and that case ends here.
        if (list == null) {
            throw new JSONException("GetHotUserDynamicFeedListParser JsonParser is null.");
        }
        
        // For example, errno 5 yields RemoteException(5, null) and records is never returned.
        if (list.errno != 0) {
            throw new RemoteException(list.errno, null);
        }
        
        // Not checked further; with errno 0 and no records field this is null.
        return list.records;
	}

}
