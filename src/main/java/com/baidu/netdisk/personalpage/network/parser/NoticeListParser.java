/*
 * Maps an HTTP response body with Gson onto NoticeListResponse and returns its list of NoticeInfo.
 * The body is read once, parsed, logged, then checked for a null model and a nonzero errno, each
 * of which throws before anything is returned.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.NoticeInfo;
import com.baidu.netdisk.personalpage.network.model.NoticeListResponse;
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
 * 消息列表解析类
 *
 */
public class NoticeListParser implements IApiResultParseable<ArrayList<NoticeInfo>>{
    
    private static final String TAG = "NoticeListParser";

    @Override
    public ArrayList<NoticeInfo> parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String strResponse;
        // The response's declared charset is used, falling back to UTF-8.
        strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
        NoticeListResponse list = null;
        // JsonSyntaxException and JsonIOException must be caught before JsonParseException, which
        // they extend. Only JsonIOException becomes IOException; syntax, parse and
        // IllegalArgumentException failures become JSONException.
        try{
            list = new Gson().fromJson(strResponse, NoticeListResponse.class);
        } catch(JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        
        // Logging comes before validation, so null and error results are logged.
        Logger.log(TAG, "NoticeListResponse:" + list);
        
        // Gson returns null for an empty body instead of throwing; this check catches it.
        if (list == null) {
            throw new JSONException("NoticeListParser JsonParser is null.");
        }
        
        // Any nonzero errno becomes RemoteException with that code and a null second argument.
        if (list.errno != 0) {
            throw new RemoteException(list.errno, null);
        }
        
        // Returned unchecked; null if the body has errno 0 but no list field.
        return list.list;
    }

}
