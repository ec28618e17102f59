/*
 * Reports whether a delete request succeeded by mapping the response body onto
 * NoticeDeleteResponse with Gson and checking its errno. Only errno 0 leads to a return, and that
 * return is always true; every other outcome, including a parse failure or an empty body, throws
 * instead of returning false.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.NoticeDeleteResponse;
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
 * 删除消息解析类
 *
 */
public class NoticeDeleteParser implements IApiResultParseable<Boolean>{
    
    private static final String TAG = "NoticeDeleteParser";

    @Override
    public Boolean parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String strResponse;
        // UTF-8 is used only when the response gives no charset.
        strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
        NoticeDeleteResponse list = null;
        // JsonSyntaxException and JsonIOException are caught ahead of JsonParseException, their
        // parent. JsonIOException maps to IOException and the rest to JSONException, keeping only
        // the message.
        try{
            list = new Gson().fromJson(strResponse, NoticeDeleteResponse.class);
        } catch(JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        
        // Logged before the checks, so failed deletes are recorded too.
        Logger.log(TAG, "NoticeDeleteResponse:" + list);
        
        // An empty body makes Gson return null, which is rejected here.
        if (list == null) {
            throw new JSONException("NoticeDeleteParser JsonParser is null.");
        }
        
        // Nonzero errno, e.g. 9, gives RemoteException(9, null).
        if (list.errno != 0) {
            throw new RemoteException(list.errno, null);
        }
        
        // The model's other fields are not read; success is judged by errno alone.
        return true;
    }

}
