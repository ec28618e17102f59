/*
 * Turns an HTTP response body into one Feed by reading it as text, mapping it onto
 * GetFeedItemResponse with Gson and returning that model's feed field. Gson failures, a null
 * result and a nonzero errno each end in an exception, so a value is returned only for a response
 * whose errno is 0.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.GetFeedItemResponse;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 获取单个分享详情解析类
 *
 */
public class GetFeedItemParser implements IApiResultParseable<Feed>{
    
    private static final String TAG = "GetFeedItemParser";

    @Override
    public Feed parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String strResponse;
        // EntityUtils uses the charset the response declares and falls back to UTF-8 only when
        // none is given.
        strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
        GetFeedItemResponse list = null;
        // Gson throws unchecked exceptions; each catch rethrows as a checked type that parse
        // declares, keeping only the message. JsonSyntaxException and JsonIOException extend
        // JsonParseException, so they must come first or they would be unreachable.
        try{
            list = new Gson().fromJson(strResponse, GetFeedItemResponse.class);
        } catch(JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        // Logged before the null check, so a null result shows up as "null".
        Logger.log(TAG, "GetFeedItemResponse:" + list);
        
        // Gson returns null for an empty body; this turns that case into a JSONException.
        if (list == null) {
            throw new JSONException("GetFeedItemParser JsonParser is null.");
        }
        
        if (list.errno != 0) {
            // A nonzero errno, e.g. 2, becomes RemoteException(2, null), and feed is not read.
            throw new RemoteException(list.errno, null);
        }
        
        // Can still be null when errno is 0 but the body has no field mapped to feed.
        return list.feed;
    }

}
