/*
 * Turns an HTTP response into a UserInfo by mapping the body onto GetUserInfoResponse with Gson
 * and returning its userInfo field. Gson failures become JSONException or IOException, a null
 * model becomes JSONException and a nonzero errno becomes RemoteException carrying that code.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.GetUserInfoResponse;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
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
 * 获取用户信息解析类
 *
 */
public class GetUserInfoParser implements IApiResultParseable<UserInfo>{

    private static final String TAG = "GetUserInfoParser";
    @Override
    public UserInfo parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String strResponse;
        // If the response names no charset, the body is decoded as UTF-8.
        strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
        GetUserInfoResponse list = null;
        // The subclasses JsonSyntaxException and JsonIOException are caught before
        // JsonParseException so each reaches its own catch. Conversion keeps the message only, not
        // the cause.
        try{
            list = new Gson().fromJson(strResponse, GetUserInfoResponse.class);
        } catch(JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }  
        // Runs before the checks, so null and error responses also appear in the log.
        Logger.log(TAG, "GetUserInfoResponse:" + list);
        
        // Gson returns null for an empty body; this is where that case fails.
        if (list == null) {
            throw new JSONException("GetUserInfoParser JsonParser is null.");
        }
        
        // A nonzero errno, e.g. 7, gives RemoteException(7, null) and userInfo is not read.
        if (list.errno != 0) {
            throw new RemoteException(list.errno, null);
        }
        
        // Null if the body has errno 0 but no userInfo field.
        return list.userInfo;
    }

}
